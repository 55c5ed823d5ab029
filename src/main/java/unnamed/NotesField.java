package unnamed;

/**
 * Import mapping target offered for every item type: the column's text goes into the item's
 * notes.
 */
public class NotesField extends FieldDef {

	public String getTitle() {
		return "Notes";
	}
}
