/*
 * Describes a shared item type with one long-text note field, built once into a TypeDefinition in
 * the constructor and handed out through a lazily created instance. It gives null for title and
 * cell type, does nothing in prepare and accepts no name; NoteType subclasses it.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class HasNoteType extends DataSource {
	
	public static final String TYPE_NAME = "jla:HasNote";
	public static final String NOTE_KEY = "jlas:note";
	private TypeDefinition definition;
	private static HasNoteType instance;	
	
	HasNoteType() {
		FieldDef[] fields = {
			new TextFieldDefinition(NOTE_KEY, "Notes", EditMode.NEVER, FieldKind.LONG_TEXT)
		};
		definition = new TypeDefinition(TYPE_NAME, null, false, null, null, fields);
	}
	
	
	@Override
	public String getTitle(ItemSession model, Object item, DateFormatters formatters) {
		return null;
	}
	
	@Override
	void prepare(ItemSession model, Object item) {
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
	public CellType getCellType(ItemSession model, Object obj, DateFormatters formatters) {
		return null;
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static HasNoteType getInstance() {
		if (instance == null)
			instance = new HasNoteType();
		return instance;
	}
	
	@Override
	public boolean accepts(String name) {
		return false;
	}
	
}
