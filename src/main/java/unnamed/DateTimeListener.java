/*
 * Listener interface with one callback that receives a Calendar.
 */
package unnamed;

import java.util.Calendar;
import java.util.EventListener;

public interface DateTimeListener extends EventListener {
	void onCalendarChanged(Calendar c);
}
