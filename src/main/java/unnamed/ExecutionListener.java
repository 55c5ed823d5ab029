/*
 * Listener interface told when an execution starts and stops.
 */
package unnamed;

import java.util.EventListener;

public interface ExecutionListener extends EventListener {
	
	public void onStart();
    public void onStop();

}
