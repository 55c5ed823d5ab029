/*
 * Field definition carrying a single public string value.
 */
package unnamed;

public class NamedField extends FieldDef {

	public String value;
	
	public NamedField(String value) {
		this.value = value;
	}

}
