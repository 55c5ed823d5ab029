package unnamed;

import java.nio.charset.Charset;
import java.util.List;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Imports Palm Desktop memos exported as CSV with all fields: memo text, private flag and
 * category. Each memo becomes a note in a folder named after its category.
 */
public class PalmMemosFormat extends ListFieldBase {

	public PalmMemosFormat(Charset charset, DateFormatters formatters) {
		super(charset, formatters);
	}

	@Override
	protected void saveItems(Object context, List lines, ItemSession session)
			throws ExpectedFormatException, WrappedException2, WrappedDataException {
		// a blank line gives a record with one empty field
		if (lines.size() == 1 && ((String) lines.get(0)).length() == 0)
			return;
		if (lines.size() < 3)
			throw new ExpectedFormatException();
		normalizeLines(lines);
		Object folder = findByPath(context, (String) lines.get(2), "jla:Folder", session);
		Object note = session.addNode(folder, "jla:Note");
		session.setStringProperty(note, "jlas:note", (String) lines.get(0));
	}
}
