package unnamed;

/**
 * Describes one item type: its title, icon, the type whose fields come first and its own
 * fields in display order.
 */
public class TypeDefinition {
	public final String title;
	public final CellType cellType;
	public final String parentType;
	public final FieldDef[] fields;

	public TypeDefinition(String typeName, String title, boolean flag, CellType cellType, String parentType,
			FieldDef[] fields) {
		this.title = title;
		this.cellType = cellType;
		this.parentType = parentType;
		this.fields = fields;
	}
}
