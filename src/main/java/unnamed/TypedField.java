/*
 * Field definition with a public name, flag and cell type.
 */
package unnamed;

public class TypedField  extends FieldDef {

	public String name;
	public boolean flag;
	public CellType kind;

	public TypedField(String name, boolean flag, CellType kind) {
		super();
		this.name = name;
		this.flag = flag;
		this.kind = kind;
	}
	
}
