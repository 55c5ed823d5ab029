package unnamed;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

/**
 * Manages event listeners.
 */
public abstract class AbstractEventSource implements SyncServer {
    /**
     * List of listeners
     */
    protected ArrayList listeners = new ArrayList(1);

    /**
     * Adds new listener to the list
     * 
     * @param listener
     *            listener object
     */
    public void addListener(EventObjectListener listener) {
        synchronized (listeners) {
            // Duplicates are allowed: a listener added twice is notified twice, and one remove
            // drops only one copy.
            listeners.add(listener);
        }
    }

    /**
     * Removes existing listener
     * 
     * @param listener
     *            listener to be removed
     */
    public void removeListener(EventObjectListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Fires an event notification
     */
    protected void fireEvent() {
        synchronized (listeners) {
            EventObject event = new EventObject(this);
            // Listeners run while the list lock is held and share one event object; adding or
            // removing listeners from handleEvent would break this iteration.
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ((EventObjectListener) it.next()).handleEvent(event);
            }
        }
    }
}
