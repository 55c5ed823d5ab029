/*
 * Turns an Integer count of seconds into display text, choosing seconds, minutes or hours by
 * range, with Integer.MAX_VALUE shown as never.
 */
package unnamed;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Maps a timeout in seconds to a display string.
 * 
 */
public class TimeoutLabelProvider extends LabelProvider {

    public String getText(Object element) {

        // The element must be an Integer, or the cast throws ClassCastException.
        int val = ((Integer) element).intValue();

        if (val == Integer.MAX_VALUE) {
            return "Never";
        }

        if (val < 60) {
            return val + " seconds";
        }
        if (val == 60) {
            return "1 minute";
        }
        if (val == 60 * 60) {
            return "1 hour";
        }
        // Integer division truncates: 9000 seconds gives "2 hours".
        if (val > 60 * 60) {
            return val / (60 * 60) + " hours";
        }
        // Left for 61 to 3599 seconds, truncated: 150 gives "2 minutes".
        return val / 60 + " minutes";
    }
}
