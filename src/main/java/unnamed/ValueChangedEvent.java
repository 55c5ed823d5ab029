/*
 * Event carrying a changed value and its name, with the database session as its source.
 */
package unnamed;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {

	final DatabaseSession source;

	public Object value;
	public String name;

	public ValueChangedEvent(DatabaseSession source, Object value, String name) {
		super (source);
		this.source = source;
		this.value = value;
		this.name = name;
	}

}
