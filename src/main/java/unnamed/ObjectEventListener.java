/*
 * Listener interface receiving a generic EventObject through one handle method.
 */
package unnamed;

import java.util.EventListener;
import java.util.EventObject;

public interface ObjectEventListener extends EventListener {
    public void handle(EventObject evt);
}
