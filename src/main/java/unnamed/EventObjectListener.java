/*
 * Callback interface through which listeners receive a plain EventObject.
 */
package unnamed;

import java.util.EventListener;
import java.util.EventObject;

public interface EventObjectListener extends EventListener {
    public void handleEvent(EventObject event);
}
