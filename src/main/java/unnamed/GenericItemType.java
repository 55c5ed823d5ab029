/*
 * Singleton type for contact lists, with one strongly emphasized title field and a CONTACT_LIST
 * cell; it accepts only the contact card type name.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Shared type for contact lists: a titled container that holds only contacts.
 */
public class GenericItemType extends SortableItem {
	public static final String TYPE_NAME = "jla:ContactList";

	private TypeDefinition definition;

	/**
	 * Built lazily by the first getInstance call and returned on later calls.
	 */
	private static GenericItemType instance;

	private GenericItemType() {
		// The title is shown only in edit mode.
		FieldDef[] fields = {
			new TextFieldDefinition(TITLE, "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG)
		};
		definition = new TypeDefinition(TYPE_NAME, "Contact list", true, CellType.CONTACT_LIST, null, fields);
	}

	public static GenericItemType getInstance() {
		if (instance == null)
			instance = new GenericItemType();
		return instance;
	}

	@Override
	public String getTitle(ItemSession session, Object item, DateFormatters dateFormatters) {
		// The stored title or an empty string; the date formatters are not needed.
		return DatabaseSchema.getStringOrEmpty(item, TITLE, session);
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
		return CellType.CONTACT_LIST;
	}

	@Override
	public boolean accepts(String typeName) {
		// Any type name other than ContactCardType.CONTACT_TYPE returns false.
		return ContactCardType.CONTACT_TYPE.equals(typeName);
	}
}
