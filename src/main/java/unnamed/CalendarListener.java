package unnamed;

import java.util.Calendar;
import java.util.EventListener;

/**
 * Listener for calendar events.
 */
public interface CalendarListener extends EventListener {
	/**
	 * Called when a date is selected.
	 */
	public void dateSelected( Calendar date );
}
