/*
 * Callback that receives an EventObject through handleEvent.
 */
package unnamed;

import java.util.EventObject;

public interface ChangeListener {
    void handleEvent(EventObject evt);
}
