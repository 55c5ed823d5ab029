/*
 * Event listener interface that is called with the new string value.
 */
package unnamed;

import java.util.EventListener;

public interface StringChangeListener extends EventListener
{
	abstract public void onChanged(String value );
}
