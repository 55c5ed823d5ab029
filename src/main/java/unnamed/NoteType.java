/*
 * Concrete note type built on HasNoteType's note field: its title is the stored note text run
 * through TextUtil.normalize, and its cell type is NOTE.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class NoteType extends HasNoteType {

	public static final String NOTE_TYPE_NAME = "jla:Note";	
	
	private NoteType() {
	}
	
	@Override
	public String getTitle(ItemSession model, Object item, DateFormatters formatters) {
		return TextUtil.normalize(DatabaseSchema.getStringOrEmpty(item, NOTE_KEY, model));
	}
	
	@Override
	public String getTypeName() {
		return NOTE_TYPE_NAME;
	}
	
	@Override
	void prepare(ItemSession model, Object item) {
	}
	
	@Override
	public CellType getCellType(ItemSession model, Object obj, DateFormatters formatters) {
		return CellType.NOTE;
	}

	/**
	 * getDefinition returns this instead of the inherited definition.
	 */
	private TypeDefinition definition2 = new TypeDefinition(
			NOTE_TYPE_NAME, "Note", false, CellType.NOTE, HasNoteType.TYPE_NAME, null
	);
	
	@Override
	public TypeDefinition getDefinition() {
		return definition2;
	}

	private static NoteType instance2;
	
	public static NoteType getNoteInstance() {
		if (instance2 == null)
			instance2 = new NoteType();
		return instance2;
	}

	/**
	 * Hides the static method of HasNoteType, so this returns the note singleton while
	 * HasNoteType.getInstance keeps its own separate instance.
	 */
	public static HasNoteType getInstance() {
		return getNoteInstance();
	}
	
}
