/*
 * SWT listener that clamps a negative event index to 0 and changes nothing else.
 */
package unnamed;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TableEventHandler implements Listener {

    public void handleEvent(Event event) {
        if (event.index < 0) {
            event.index = 0;
        }
    }

}
