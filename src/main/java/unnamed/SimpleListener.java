/*
 * Event listener type with a single handle callback that takes no arguments.
 */
package unnamed;

import java.util.EventListener;

public interface SimpleListener extends EventListener {
	void handle();
}
