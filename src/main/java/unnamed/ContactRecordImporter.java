/*
 * Turns one contact record, already split into 42 string fields, into a jla:Contact node.
 * saveItems does the work in this order: it normalizes line breaks in place, rejects any other
 * field count, writes single fields as properties, builds the name and the addresses from several
 * fields each, and passes extra fields to the inherited saveItem. The extra fields, the other
 * address and the birthday are also folded into one labeled note.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Imports contact records made of 42 fields.
 */
public class ContactRecordImporter extends ListFieldBase {

	public ContactRecordImporter(Charset charset, DateFormatters dateFormatters) {
		super(charset, dateFormatters);
	}

	private void normalizeLineEndings(List fields) {

		for (int i = 0; i < fields.size(); i++) {
			// Each element must be a String and is rewritten in place. The order of the replaces
			// matters: "\r\r\n" goes first, so "a\r\r\nb" becomes "a\nb". Starting with "\r\n"
			// would give "a\r\nb" and then "a\n\nb". Vertical tab 0x0b also becomes a line break.
			String f = (String) fields.get(i);

			// Replace all types of line endings with unix ones
			f = f.replace("\r\r\n", "\n").replace("\r\n", "\n").replace('\r',
					'\n').replace((char) 0x0b, '\n');

			fields.set(i, f);

		}

	}

	@Override
	protected void saveItems(Object parent, List fields, ItemSession itemSession)
			throws ExpectedFormatException, WrappedException2,
			WrappedDataException {

		normalizeLineEndings(fields);

		if (fields.size() != 42)
			throw new ExpectedFormatException();

		// Field 20 and the type "jla:ContactList" go to the inherited findByPath, and the contact
		// is added under the node it returns.
		Object contactList = findByPath(parent, (String) fields.get(20),
				"jla:ContactList", itemSession);

		Object itemNode = itemSession.addNode(contactList, "jla:Contact");

		// Assemble the name from its parts
		setOptionalField(itemNode, "jlas:name", buildName(fields), itemSession); 
		// Fields used below: 6 email, 7 cell phone, 3 organisation, 2 job title, 33 URL, 4 work
		// phone, 22 work fax, 5 home phone.
		setOptionalField(itemNode, "jlas:email",
				(String) fields.get(6), itemSession);
		setOptionalField(itemNode, "jlas:telcell",
				(String) fields.get(7), itemSession);
		setOptionalField(itemNode, "jlas:org", (String) fields.get(3),
				itemSession);
		setOptionalField(itemNode, "jlas:jtitle", (String) fields.get(2),
				itemSession);
		setOptionalField(itemNode, "jlas:url", (String) fields.get(33),
				itemSession);
		setOptionalField(itemNode, "jlas:telwork", (String) fields.get(4),
				itemSession);
		setOptionalField(itemNode, "jlas:faxwork", (String) fields.get(22),
				itemSession);

		// Assemble work address
		String workAddress = buildWorkAddress(fields);
		setOptionalField(itemNode, "jlas:adrwork", workAddress, itemSession);
		setOptionalField(itemNode, "jlas:telhome", (String) fields.get(5),
				itemSession);
		setOptionalField(itemNode, "jlas:adrhome", buildHomeAddress(fields),
				itemSession);

		// The same index and label pairs are repeated in buildNote, so changing one list without
		// the other makes the saved items and the note disagree.
		saveItem(itemNode, fields, 8, "Main", itemSession);
		saveItem(itemNode, fields, 21, "Other", itemSession);
		saveItem(itemNode, fields, 35, "IM 1", itemSession);
		saveItem(itemNode, fields, 36, "IM 2", itemSession);
		saveItem(itemNode, fields, 14, "Custom 1", itemSession);
		saveItem(itemNode, fields, 15, "Custom 2", itemSession);
		saveItem(itemNode, fields, 16, "Custom 3", itemSession);
		saveItem(itemNode, fields, 17, "Custom 4", itemSession);
		saveItem(itemNode, fields, 37, "Custom 5", itemSession);
		saveItem(itemNode, fields, 38, "Custom 6", itemSession);
		saveItem(itemNode, fields, 39, "Custom 7", itemSession);
		saveItem(itemNode, fields, 40, "Custom 8", itemSession);
		saveItem(itemNode, fields, 41, "Custom 9", itemSession);

		// jla:HasNote is removed only when a non-empty note is written; a record without note text
		// leaves both properties untouched.
		String note = buildNote(fields);
		if (note.length() > 0) {
			itemSession.setStringProperty(itemNode, 
					"jlas:note", note);

			itemSession.removeProperty(itemNode, "jla:HasNote");
		}
	}

	/**
	 * Starts with the free-text note in field 18, then appends labeled lines. Note "Call later"
	 * plus IM 1 "ada42" gives "Call later\nIM 1: ada42"; with field 18 empty, the text starts at
	 * the first label.
	 */
	private String buildNote(List fields) {
		StringBuffer s = new StringBuffer();

		// Put in primary note
		String note = (String) fields.get(18);
		if (note.length() > 0) {
			s.append(note);
		}

		// The other address (fields 28 to 32) and the birthday (field 34) reach the contact only
		// through this note.
		appendLabeled(s, "Other address", buildOtherAddress(fields));
		appendLabeled(s, "Main", (String) fields.get(8));
		appendLabeled(s, "Birthday", (String) fields.get(34)); // birthday
		appendLabeled(s, "Other", (String) fields.get(21));
		appendLabeled(s, "IM 1", (String) fields.get(35)); // IM 1
		appendLabeled(s, "IM 2", (String) fields.get(36)); // IM 2
		appendLabeled(s, "Custom 1", (String) fields.get(14)); // Custom 1
		appendLabeled(s, "Custom 2", (String) fields.get(15)); // Custom 2
		appendLabeled(s, "Custom 3", (String) fields.get(16)); // Custom 3
		appendLabeled(s, "Custom 4", (String) fields.get(17)); // Custom 4
		appendLabeled(s, "Custom 5", (String) fields.get(37)); // Custom 5
		appendLabeled(s, "Custom 6", (String) fields.get(38)); // Custom 6
		appendLabeled(s, "Custom 7", (String) fields.get(39)); // Custom 7
		appendLabeled(s, "Custom 8", (String) fields.get(40)); // Custom 8
		appendLabeled(s, "Custom 9", (String) fields.get(41)); // Custom 9

		return s.toString();
	}

	private String buildWorkAddress(List fields) {
		StringBuffer s = new StringBuffer();
		String line1 = (String) fields.get(9);
		if (line1.length() > 0) {
			s.append(line1);
		}

		String line2 = (String) fields.get(10);
		if (line2.length() > 0) {
			if (s.length() > 0) {
				s.append('\n');
			}

			s.append(line2);
		}

		String city = (String) fields.get(11);
		if (city.length() > 0) {
			s.append(", ");
			s.append(city);
		}

		String state = (String) fields.get(12);
		if (state.length() > 0) {
			s.append(' ');
			s.append(state);
		}

		String postal = (String) fields.get(13);
		if (postal.length() > 0) {
			if (s.length() > 0) {
				s.append('\n');
			}

			s.append(postal);
		}
		return s.toString();
	}

	/**
	 * An empty string writes nothing and leaves any earlier value; any other value, null included,
	 * goes to setStringProperty.
	 */
	private void setOptionalField(Object node, String id, String field,
			ItemSession itemSession) {
		if (field == null || field.length() > 0)
			itemSession.setStringProperty(node, id, field);
	}

	/**
	 * First name is field 1 and last name is field 0. trim drops the trailing space, so a last
	 * name of "Lovelace" alone gives "Lovelace", and two empty fields give "".
	 */
	private String buildName(List fields) {
		StringBuffer n = new StringBuffer();
		String first = (String) fields.get(1); 
		if (first.length() > 0) {
			n.append(first);
			n.append(" ");
		}
		String last = (String) fields.get(0); 
		if (last.length() > 0) {
			n.append(last);
			n.append(" ");
		}
		return n.toString().trim();
	}

	/**
	 * Same layout as buildWorkAddress, over fields 28 to 32.
	 */
	private String buildOtherAddress(List fields) {
		StringBuffer s = new StringBuffer();
		String line1 = (String) fields.get(28);
		if (line1.length() > 0) // other address
		{
			s.append(line1);
		}

		String line2 = (String) fields.get(29);
		if (line2.length() > 0) // other address 2
		{
			if (s.length() > 0) {
				s.append('\n');
			}

			s.append(line2);
		}

		String city = (String) fields.get(30);
		if (city.length() > 0) // other city
		{
			s.append(", ");
			s.append(city);
		}

		String state = (String) fields.get(31);
		if (state.length() > 0) // other state
		{
			s.append(' ');
			s.append(state);
		}

		String postal = (String) fields.get(32);
		if (postal.length() > 0) // other postal
		{
			if (s.length() > 0) {
				s.append('\n');
			}
			s.append(postal);
		}
		return s.toString();
	}

	/**
	 * Same layout as buildWorkAddress, over fields 23 to 27.
	 */
	private String buildHomeAddress(List fields) {
		StringBuffer s = new StringBuffer();
		String line1 = (String) fields.get(23);
		if (line1.length() > 0) // home address
		{
			s.append(line1);
		}

		String line2 = (String) fields.get(24);
		if (line2.length() > 0) // home address 2
		{
			if (s.length() > 0) {
				s.append('\n');
			}

			s.append(line2);
		}

		String city = (String) fields.get(25);
		if (city.length() > 0) // home city
		{
			s.append(", ");
			s.append(city);
		}

		String state = (String) fields.get(26);
		if (state.length() > 0) // home state
		{
			s.append(' ');
			s.append(state);
		}

		String postal = (String) fields.get(27);
		if (postal.length() > 0) // home postal
		{
			if (s.length() > 0) {
				s.append('\n');
			}
			s.append(postal);
		}
		return s.toString();
	}

	/**
	 * Append a labeled value on its own line if the value is present
	 */
	private void appendLabeled(StringBuffer buffer, String label, String value) {
		if (value.length() > 0) {
			if (buffer.length() > 0) {
				buffer.append('\n');
			}

			buffer.append(label);
			buffer.append(": ");
			buffer.append(value);
		}

	}

}
