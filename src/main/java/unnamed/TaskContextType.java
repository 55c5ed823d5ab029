/*
 * Singleton DataSource describing task contexts, created on first use. Its type definition holds a
 * single title field that is edit-only, of kind TITLE and shown with strong emphasis. getTitle
 * reads that title key from a context item and returns "" when it is missing. accepts returns
 * false for any type name, and the cell type is always the definition's virtual-folder type.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class TaskContextType
	extends DataSource
{
    public static final String TYPE_NAME = "jla:TaskContext";
    public static final String TITLE_KEY = "jla:title";

    private static TaskContextType instance;

    private TypeDefinition definition;

    /**
     * The definition is built once here and returned unchanged by getDefinition.
     */
    private TaskContextType() {
        FieldDef[] fields = { new TextFieldDefinition(TITLE_KEY, "Title", EditMode.EDIT_MODE_ONLY,
			FieldKind.TITLE, Emphasis.STRONG) };

        this.definition = new TypeDefinition(TYPE_NAME, "Task context",
            true, CellType.TASK_CONTEXT_VIRTUAL_FOLDER,
            null, fields);
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static TaskContextType getInstance() {
        if (instance == null)
            instance = new TaskContextType();

        return instance;
    }

    @Override
    public boolean accepts(String type) {
        return false;
    }

    @Override
    public String getTitle(ItemSession model, Object context, DateFormatters formatters) {
        return DatabaseSchema.getStringOrEmpty(context, TITLE_KEY, model);
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

	@Override
	public TypeDefinition getDefinition() {
		return definition;
	}

	@Override
	void prepare(ItemSession model, Object node) {}
	
    /**
     * Ignores the node and formatters; the cell type comes only from the definition.
     */
    @Override
    public CellType getCellType(ItemSession model, Object node, DateFormatters formatters) {
        return definition.cellType;
    }
}
