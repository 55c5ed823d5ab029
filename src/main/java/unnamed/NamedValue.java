/*
 * Wraps one string, set in the constructor and read through getValue.
 */
package unnamed;

public class NamedValue {
	String value;

	public NamedValue( String value ) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
