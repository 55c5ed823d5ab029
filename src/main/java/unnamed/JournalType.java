/*
 * Singleton descriptor for the journal item type. It defines one strong-emphasis title field
 * stored under jlas:title, reports the JOURNAL cell type for every item, and its accepts returns
 * true only for the type name jla:JEntry.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class JournalType extends SortableItem {
	public static final String TYPE_NAME = "jla:Journal";

	TypeDefinition definition;

	private static JournalType instance;

	private JournalType() {
		FieldDef[] fields = new FieldDef[] {
				new TextFieldDefinition("jlas:title", "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG)
		};

		definition=new TypeDefinition(TYPE_NAME, "Journal", true, CellType.JOURNAL, null, fields);
	}

	/**
	 * The instance is created on the first call and the same instance is returned afterwards.
	 */
	public static JournalType getInstance() {
		if (instance == null) {
			instance = new JournalType();
		}
		return instance;
	}

	@Override
	public String getTitle(ItemSession session, Object item, DateFormatters dateFormatters) {
		// The title is read from the jlas:title field through getStringOrEmpty, using the given
		// session.
		return DatabaseSchema.getStringOrEmpty(item, "jlas:title", session);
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
	void prepare(ItemSession session, Object item) {
	}

	@Override
	public CellType getCellType(ItemSession session, Object item, DateFormatters dateFormatters) {
		return CellType.JOURNAL;
	}

	@Override
	public boolean accepts(String typeName) {
		return "jla:JEntry".equals(typeName);
	}
}
