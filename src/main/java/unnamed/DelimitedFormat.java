package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Imports a comma or tab separated file as items of one type: each record becomes one item, and
 * each column is stored in the field mapped to it in the import dialog.
 */
public class DelimitedFormat extends AbstractImporter {

	/**
	 * Item types offered by the import dialog; the first is preselected.
	 */
	public static final String[] defaultTypes = { "jla:Password", "jla:CreditCard", "jla:Card",
			"jla:Bookmark", "jla:Contact", "jla:Note" };

	/**
	 * One entry per column: the FieldDef it goes to, or null for a column not imported.
	 */
	private ArrayList fields;

	private String itemType;

	public DelimitedFormat(DelimiterType type, Charset charset, DateFormatters formatters,
			ArrayList fields, String itemType) {
		super(charset, formatters, type == DelimiterType.CSV ? (TextParser) new CsvParser()
				: new TabSeparatedReader());
		this.fields = fields;
		this.itemType = itemType;
	}

	/**
	 * A record with no value in a mapped column adds no item. Columns mapped to the notes are
	 * joined line by line.
	 */
	@Override
	protected void saveItems(Object context, List values, ItemSession session)
			throws ExpectedFormatException, WrappedException2, WrappedDataException {
		normalizeLines(values);
		Object item = null;
		StringBuffer notes = new StringBuffer();
		for (int i = 0; i < fields.size() && i < values.size(); i++) {
			FieldDef field = (FieldDef) fields.get(i);
			String value = (String) values.get(i);
			if (field == null || value.length() == 0)
				continue;
			if (item == null)
				item = session.addNode(context, itemType);
			if (field instanceof NotesField) {
				if (notes.length() > 0)
					notes.append('\n');
				notes.append(value);
			} else {
				((FieldSpec) field).writeValue(value, session, item);
			}
		}
		if (notes.length() > 0) {
			session.setStringProperty(item, "jlas:note", notes.toString());
			session.removeProperty(item, "jla:HasNote");
		}
	}
}
