package unnamed;

/**
 * Describes one item type: its name, title, icon, the type whose fields come first and its own
 * fields in display order.
 */
public class TypeDefinition {
	public final String typeName;
	public final String title;
	/** False only for the note types; nothing reads it. */
	public final boolean flag;
	public final CellType cellType;
	public final String parentType;
	public final FieldDef[] fields;

	public TypeDefinition(String typeName, String title, boolean flag, CellType cellType, String parentType,
			FieldDef[] fields) {
		this.typeName = typeName;
		this.title = title;
		this.flag = flag;
		this.cellType = cellType;
		this.parentType = parentType;
		this.fields = fields;
	}
}
