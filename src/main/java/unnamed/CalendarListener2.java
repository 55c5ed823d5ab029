package unnamed;

import java.util.Calendar;
import java.util.EventListener;

/**
 * Listener told of a changed Calendar value.
 */
public interface CalendarListener2 extends EventListener {
	void onCalendarChanged(Calendar c);
}
