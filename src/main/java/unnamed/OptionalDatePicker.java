/*
 * Composite with a check box and a drop-down DateTime, where the box says whether any date is set.
 * getCalendar builds a Calendar from the picker's year, month and day, moved to the start or end
 * of that day as chosen in the constructor, and gives null while the box is unchecked.
 * notifyListeners sends that value to each registered CalendarListener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import com.fensalix.bfolders.base.BaseUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class OptionalDatePicker extends Composite {
	Button checkBox;
	DateTime datePicker;
	private boolean atStartOfDay;
	/**
	 * Listeners are called in the order they were added; adding one twice makes it be called
	 * twice.
	 */
	List listeners = new ArrayList(2);
	
	public OptionalDatePicker(Composite parent, int style, boolean startOfDay) {
		super(parent, style);
		atStartOfDay = startOfDay;
		GridLayout gl = new GridLayout(2, false);
		setLayout(gl);
		
		checkBox = new Button(this, SWT.CHECK);
		checkBox.addSelectionListener(new SelectionToggleListener(this));
		
		datePicker = new DateTime(this, SWT.BORDER | SWT.DROP_DOWN);
		datePicker.setBackground(UiResources.getColor(1));
		datePicker.addSelectionListener(new DatePickerListener(this));
	}

	/**
	 * With null the picker keeps its old date but is disabled. Neither branch calls
	 * notifyListeners.
	 */
	public void setCalendar(Calendar date) {
		if (date == null) {
			checkBox.setSelection(false);
			datePicker.setEnabled(false);
		} else {
			checkBox.setSelection(true);
			datePicker.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
			datePicker.setEnabled(true);
		}
	}

	/**
	 * DateTime months are zero-based like Calendar.MONTH, so the values need no shift. Other
	 * fields start from the current time until BaseUtils adjusts them.
	 */
	public Calendar getCalendar() {
		if (checkBox.getSelection()) {
			Calendar date = Calendar.getInstance();
			date.set(Calendar.YEAR, datePicker.getYear());
			date.set(Calendar.MONTH, datePicker.getMonth());
			date.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
			
			if (atStartOfDay)
				BaseUtils.toStartOfDay(date);
			else
				BaseUtils.toEndOfDay(date);
			
			return date;
		} else {
			return null;
		}
	}

	public void addListener(CalendarListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(CalendarListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * The date is computed once, so every listener gets the same Calendar instance, or null.
	 */
	protected void notifyListeners() {
		Calendar date = getCalendar();
		
		for(Iterator i = listeners.iterator(); i.hasNext(); ) {
			((CalendarListener)i.next()).dateSelected(date);
		}
	}
}
