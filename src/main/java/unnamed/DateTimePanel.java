/*
 * SWT composite pairing a date picker and a time picker in one row, converting them to and from a
 * Calendar. Selection on either picker goes to a handler built with this panel. fireChanged reads
 * the combined Calendar once and passes that same object to each registered DateTimeListener in
 * the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class DateTimePanel extends Composite {
	
	List listeners = new ArrayList(2);

	private DateTime datePicker;
	private DateTime timePicker;
	
	public DateTimePanel(Composite parentComp, int style) {
		
		super(parentComp, style);
		
		// Two columns with no margins so both pickers sit in one row, flush with the parent.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		
		datePicker = new DateTime(this, SWT.BORDER | SWT.DROP_DOWN);
		datePicker.setBackground(UiResources.getColor(SWT.COLOR_WHITE));

		timePicker = new DateTime(this, SWT.BORDER | SWT.DROP_DOWN | SWT.TIME | SWT.SHORT);
		timePicker.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		
		timePicker.addSelectionListener(new SelectionActionHandler(this));
		datePicker.addSelectionListener(new SecondarySelectionHandler(this)); 
		
	}
	
	public void setCalendar(Calendar calendar) {
		// Calendar.MONTH and the DateTime month are both zero-based, so the value passes through
		// unchanged.
		datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
	}

	public Calendar getCalendar() {
		// Starts from the current time, so the milliseconds keep their current value; only the six
		// fields below come from the pickers.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, datePicker.getYear());
		c.set(Calendar.MONTH, datePicker.getMonth());
		c.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
		c.set(Calendar.HOUR_OF_DAY, timePicker.getHours());
		c.set(Calendar.MINUTE, timePicker.getMinutes());
		c.set(Calendar.SECOND, timePicker.getSeconds());
		return c;
	}
	
	public void addListener(DateTimeListener listener) {
		listeners.add(listener);
	}
	
    public void removeListener(DateTimeListener listener) {
		listeners.remove(listener);
	}
    
    protected void fireChanged() {
    	Calendar c = getCalendar();
    	for (Iterator i = listeners.iterator(); i.hasNext();) {
			DateTimeListener l = (DateTimeListener) i.next();
			l.onCalendarChanged(c);
		}
    }
}
