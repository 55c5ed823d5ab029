/*
 * Reads a ZIP archive whose Manifest.xml lists named databases, each stored as
 * Databases/<uid>.dat, and turns their records into contacts, tasks and memos under a new Imported
 * Data folder in the given session. parseFile parses the manifest and hands each recognised
 * database to importDatabase, which walks the binary file record by record. parseRecord and
 * readFields split a record into a map from field key to raw bytes, and the import methods read
 * that map through getString and getInteger. Numbers in the data are little-endian, and a record
 * that fails to read is logged and skipped rather than ending the import. The session is saved
 * once, after all databases have been read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Imports ZIP archives made of a Manifest.xml and Databases/*.dat files
 * (contacts, tasks and memos).
 */
public class BlackBerryImporter extends FileFormatImporter {

	/**
	 * parse always throws, so input reaches this importer only through parseFile.
	 */
	public BlackBerryImporter(DateFormatters dateFormatters) {
		super(null, dateFormatters);
	}

	/**
	 * Upper bound that checkLength puts on every length taken from the stream, so a corrupt length
	 * cannot request a huge array; a two-byte length of 0xFFFF (65535) is rejected, and so is a
	 * negative four-byte one.
	 */
	private static final int MAX_LENGTH = 65500;

	@Override
	public Object parseFile(File file, ItemSession om) throws IOException, ExpectedFormatException, WrappedException2,
			WrappedDataException {
		ZipFile zipFile = new ZipFile(file);
		try {
			// The archive must hold Manifest.xml at its root; without it the file is refused as
			// the wrong format before any folder is added.
			ZipEntry mfEntry = zipFile.getEntry("Manifest.xml");
			if (mfEntry == null)
				throw new ExpectedFormatException("No manifest");

			// Parse manifest
			InputStream is = zipFile.getInputStream(mfEntry);
			Document dom;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// External general and parameter entities and external DTD loading are switched
				// off, so parsing the manifest reads nothing beyond this archive entry.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				dom = db.parse(is);
			} finally {
				is.close();
			}

			// The folder is added before any database is read, so it is returned even when no
			// database in the manifest has a recognised name.
			Object archive = DatabaseSchema.addFolder(DatabaseSchema.getFolders(om), "Imported Data", om);

			// Each Database element in the manifest is considered; its first child must be a text
			// node holding the database name, and its uid attribute names the data file.
			final NodeList databases = dom.getElementsByTagName("Database");
			for (int x = 0; x < databases.getLength(); x++) {
				Node database = databases.item(x);
				if (database.getNodeType() == Node.ELEMENT_NODE) {
					Element databaseElement = (Element) database;

					Node nameNode = databaseElement.getFirstChild();
					if (nameNode != null && nameNode.getNodeType() == Node.TEXT_NODE) {
						String name = ((Text) nameNode).getNodeValue();
						String uid = databaseElement.getAttribute("uid");
						// Only the three exact names tested here are imported; databases with any
						// other name are ignored.
						if ("Address Book - All".equals(name))
							importDatabase(archive, uid, BlackBerryDataKind.Contacts, zipFile, om);
						if ("Tasks".equals(name))
							importDatabase(archive, uid, BlackBerryDataKind.Tasks, zipFile, om);
						else if ("Memos".equals(name))
							importDatabase(archive, uid, BlackBerryDataKind.Memos, zipFile, om);

					}
				}
			}
			
			// Saving waits until every listed database has been handled, so one save covers all
			// imported items.
			om.save();
			return archive;

		} catch (ParserConfigurationException e) {
			// A parser configuration failure is not a problem with the input, so it is rethrown as
			// an Error instead of a format exception.
			throw new Error(e);
		} catch (SAXException e) {
			// Malformed manifest XML is reported as a format error; the finally block still closes
			// the zip.
			throw new ExpectedFormatException("Cannot parse the manifest");
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Key offset readFields adds for a repeated field type; since a type is one byte (0..255),
	 * repeats land at 256, 512 and so on, and bit 0x80 survives, e.g. type 0x81 twice gives keys
	 * 0x81 and 0x181, so getString(map, 0x101) finds the second through 0x101|0x80.
	 */
	private static final int RECORD_KEY_STEP = 256;

	private void importDatabase(Object archive, String uid, BlackBerryDataKind kind, ZipFile zipFile, ItemSession om) {
		// A manifest entry whose data file is missing is skipped without a log message.
		ZipEntry entry = zipFile.getEntry("Databases/" + uid + ".dat");
		if (entry == null)
			return;

		try {
			InputStream is = zipFile.getInputStream(entry);
			try {
				// skip the database header
				readCString(is);
				readInt(is);
				readCString(is);
				// Each pass reads one record; the loop ends only when the stream runs out while
				// reading the two-byte value in front of a record.
				while (true) {
					try {
						// skip 0xFFFF markers, each followed by 4 bytes
						while (readUnsignedShort(is) == 0xFFFF)
							readInt(is);
					} catch (EOFException e) {
						// Reaching the end of the data file here is the normal end of the
						// database.
						break;
					}

					// The first two-byte value that is not 0xFFFF is consumed by the loop test and
					// dropped, so a record is read as that value, a four-byte length, then that
					// many bytes.
					try {
						int length = readInt(is);
						
						// readBytes rejects a length outside 0..MAX_LENGTH and fails on short data
						// with ExpectedFormatException.
						byte[] bytes = readBytes(is, length);
						Map map = parseRecord(bytes);
						// kind is fixed for the whole data file, so every record in it goes to the
						// same import method.
						switch (kind) {
						case Contacts:
							importEmbeddedContact(archive, map, om);
							break;
						case Tasks:
							importTask(archive, map, om);
							break;
						case Memos:
							importMemo(archive, map, om);
							break;
						}

					} catch (EOFException | ExpectedFormatException e) {
						// Logging and continuing keeps one bad record from stopping the rest of
						// the database; an EOFException while reading the length leads to the next
						// pass, where the exhausted stream ends the loop.
						LogFacade.info("Cannot read a record of " + kind);
					} catch (Exception e) {
						LogFacade.info("Cannot read a record of " + kind);
					}

				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// An I/O failure opening or reading the entry abandons only this database; the other
			// databases named in the manifest are still imported.
			LogFacade.info("Cannot read " + kind);
		}

	}

	private void importEmbeddedContact(Object archive, Map map, ItemSession om) throws IOException,
			ExpectedFormatException, WrappedException2, WrappedDataException {
		// A contact record carries its real fields as a nested field list in field 10; that list
		// is parsed with readFields, without skipping a header, and replaces the outer map.
		byte[] raw = (byte[]) map.get(10);
		map = readFields(new ByteArrayInputStream(raw));
		importContact(archive, map, om);
	}

	/**
	 * Stores one field as a labelled custom entry on the contact and, when the entry is created,
	 * removes the field from the map so buildNote does not repeat it; if createUniqueEntry returns
	 * null the field stays in the map and later becomes a line of the note.
	 */
	private void addField(Object contact, Map map, int field, String label, FieldKind kind, ItemSession om)
			throws ExpectedFormatException {
		String s = getString(map, field);
		if (s == null)
			return;
		CustomProperty property = createUniqueEntry(contact, om);
		if (property != null) {
			property.setText(label, om, contact);
			property.writeValue(s, om, contact);
			if (kind != null)
				property.setFormat(kind, om, contact);
			// The plain key is removed in preference to key|0x80 because getString reads the plain
			// key first, so the removed entry is the one that supplied s.
			map.remove(map.containsKey(field) ? field : field | 0x80);
		}
	}

	/**
	 * Adds "label: value" on its own line and skips null values; e.g. a buffer holding "Met at
	 * fair" plus ("PIN", "1234") becomes "Met at fair\nPIN: 1234".
	 */
	private void appendLine(StringBuffer sb, String label, String value) {
		if (value != null) {
			if (sb.length() > 0)
				sb.append('\n');

			sb.append(label);
			sb.append(": ");
			sb.append(value);
		}
	}

	/**
	 * Joins street lines with newlines, keeps city and state on the last street line and puts
	 * country on its own line; e.g. 61="1 Main St", 70="Town", 71="ST", 72="Land" gives "1 Main
	 * St, Town ST\nLand". Returns null rather than an empty string when none of the fields is
	 * present.
	 */
	private String homeAddress(Map map) throws ExpectedFormatException {
		StringBuffer sb = new StringBuffer();

		String addr1 = getString(map, 61);
		if (addr1 != null)
			sb.append(addr1);
		String addr2 = getString(map, 62);
		if (addr2 != null) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(addr2);
		}
		String addr3 = getString(map, 69);
		if (addr3 != null) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(addr3);
		}
		String city = getString(map, 70);
		if (city != null) {
			sb.append(", ");
			sb.append(city);
		}
		String state = getString(map, 71);
		if (state != null) {
			sb.append(' ');
			sb.append(state);
		}
		String country = getString(map, 72);
		if (country != null) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(country);
		}

		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * Same layout as homeAddress, but the organisation in field 35 is the first line and the work
	 * fields 36 and 38 to 41 follow.
	 */
	private String workAddress(Map map) throws ExpectedFormatException {
		StringBuffer sb = new StringBuffer();

		String org = getString(map, 35);
		if (org != null)
			sb.append(org);
		String addr1 = getString(map, 36);
		if (addr1 != null) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(addr1);
		}
		String addr2 = getString(map, 38);
		if (addr2 != null) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(addr2);
		}
		String city = getString(map, 39);
		if (city != null) {
			sb.append(", ");
			sb.append(city);
		}
		String state = getString(map, 40);
		if (state != null) {
			sb.append(' ');
			sb.append(state);
		}
		
		String country = getString(map, 41);
		if (country != null) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(country);
		}

		return sb.length() > 0 ? sb.toString() : null;
	}
	
	/**
	 * CRLF is replaced before lone CR so a Windows line break becomes one newline, not two:
	 * "a\r\nb" and "a\rb" both become "a\nb".
	 */
	private String normalizeNewlines(String s) {
		if (s == null)
			return null;
		s = s.replace("\r\n", "\n");
		s = s.replace('\r', '\n');
		return s;
	}

	/**
	 * Starts from the note text in field 64 and appends a labelled line for each listed field
	 * still in the map; importContact's addField calls remove fields they stored, so only fields
	 * whose custom entry could not be created show up here. Returns an empty string, never null,
	 * when nothing is present.
	 */
	private String buildNote(Map map) throws ExpectedFormatException {
		StringBuffer sb = new StringBuffer();

		String note = getString(map, 64);
		if (note != null)
			sb.append(note);
		appendLine(sb, "Nickname", getString(map, 86));
		appendLine(sb, "E-Mail 2", getString(map, 257));
		appendLine(sb, "E-Mail 3", getString(map, 513));
		appendLine(sb, "PIN", getString(map, 10));
		appendLine(sb, "Pager", getString(map, 9));

		appendLine(sb, "Home Phone 2", getString(map, 17));
		appendLine(sb, "Other Phone", getString(map, 18));
		appendLine(sb, "Mobile Phone 2", getString(map, 19));
		appendLine(sb, "Home Fax", getString(map, 20));

		appendLine(sb, "Birthday", getString(map, 82));
		appendLine(sb, "Anniversary", getString(map, 83));

		appendLine(sb, "Custom 1", getString(map, 65));
		appendLine(sb, "Custom 2", getString(map, 66));
		appendLine(sb, "Custom 3", getString(map, 67));
		appendLine(sb, "Custom 4", getString(map, 68));

		return sb.toString();
	}

	private void importContact(Object archive, Map map, ItemSession om) throws ExpectedFormatException,
			WrappedException2, WrappedDataException {
		// records with field 44 are skipped
		String field44 = getString(map, 44);
		if (field44 != null)
			return;

		// The category prefixes the folder name, e.g. category "Work" gives the path "Work
		// Contacts", and no category gives "Contacts".
		String category = getString(map, 59);
		String folderName = category == null ? "" : category + " ";

		Object contact = om.addNode(findByPath(archive, folderName + "Contacts", "jla:ContactList", om),
				"jla:Contact");

		String email = getString(map, 1);
		// These addField calls must run before buildNote, because their removals are what keep
		// stored fields out of the note.
		addField(contact, map, 0x56, "Nickname", FieldKind.AUTO, om);

		// extra fields are kept as custom entries (to avoid potential data loss)
		addField(contact, map, 0x101, "E-Mail 2", FieldKind.EMAIL, om);
		addField(contact, map, 0x201, "E-Mail 3", FieldKind.EMAIL, om);
		addField(contact, map, 0x13, "Mobile Phone 2", FieldKind.PHONE, om);

		addField(contact, map, 0x11, "Home Phone 2", FieldKind.PHONE, om);
		addField(contact, map, 0x12, "Other Phone", FieldKind.PHONE, om);
		addField(contact, map, 0x14, "Home Fax", FieldKind.PHONE, om);
		addField(contact, map, 0x9, "Pager", FieldKind.PHONE, om);

		addField(contact, map, 0xA, "PIN", FieldKind.AUTO, om);
		addField(contact, map, 0x52, "Birthday", FieldKind.AUTO, om);
		addField(contact, map, 0x53, "Anniversary", FieldKind.AUTO, om);

		addField(contact, map, 0x41, "Custom 1", FieldKind.AUTO, om);
		addField(contact, map, 0x42, "Custom 2", FieldKind.AUTO, om);
		addField(contact, map, 0x43, "Custom 3", FieldKind.AUTO, om);
		addField(contact, map, 0x44, "Custom 4", FieldKind.AUTO, om);

		String faxWork = getString(map, 0x3);
		String workPhone1 = getString(map, 0x6);
		String homePhone1 = getString(map, 0x7);
		String mobilePhone1 = getString(map, 0x8);
		String workPhone2 = getString(map, 0x10);
		String firstname = getString(map, 0x20);

		String mc = getString(map, 0x120);

		String company = getString(map, 0x21);
		String jobTitle = getString(map, 0x2A);
		String url = getString(map, 0x36);
		String lastname = getString(map, 0x37);

		// The name is last name, first name, then field 0x120, separated by single spaces and
		// skipping missing parts; e.g. last "L" and first "F" give "L F".
		StringBuffer sb = new StringBuffer();
		if (lastname != null)
			sb.append(lastname);
		if (firstname != null) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(firstname);
		}

		if (mc != null) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(mc);
		}

		// The name is set only when some part exists, while the properties below are set even when
		// their value is null.
		if (sb.length() > 0)
			om.setStringProperty(contact, "jlas:name", sb.toString());
		om.setStringProperty(contact, "jlas:email", email);

		om.setStringProperty(contact, "jlas:telcell", mobilePhone1);
		om.setStringProperty(contact, "jlas:url", url);
		om.setStringProperty(contact, "jlas:org", company);
		om.setStringProperty(contact, "jlas:jtitle", jobTitle);

		om.setStringProperty(contact, "jlas:telwork", workPhone1);
		om.setStringProperty(contact, "jlas:telwork2", workPhone2);
		om.setStringProperty(contact, "jlas:faxwork", faxWork);
		om.setStringProperty(contact, "jlas:adrwork", workAddress(map));

		om.setStringProperty(contact, "jlas:telhome", homePhone1);
		om.setStringProperty(contact, "jlas:adrhome", homeAddress(map));

		// The note property is set and jla:HasNote removed only when buildNote produced text.
		String noteString = buildNote(map);
		if (noteString.length() > 0) {
			om.setStringProperty(contact, "jlas:note", noteString);
			om.removeProperty(contact, "jla:HasNote");
		}

	}

	private String getString(Map map, int key) throws ExpectedFormatException {
		// The plain key is tried first, its bytes read as one character per byte with a trailing
		// zero dropped; both branches normalise line breaks, and null means the field is absent
		// under either key.
		byte[] unknownEncoding = (byte[]) map.get(key);
		if (unknownEncoding != null)
			return normalizeNewlines(bytesToAscii(unknownEncoding));

		// the same field with bit 0x80 set carries an encoding byte
		byte[] encodedString = (byte[]) map.get(key | 0x80);
		if (encodedString != null)
			return normalizeNewlines(decodeText(encodedString));

		return null;
	}

	private void importMemo(Object archive, Map map, ItemSession om) throws ExpectedFormatException,
			WrappedException2, WrappedDataException {
		// Memo fields: 0x4 is the category, 0x1 the main text and 0x2 extra text.
		String category = getString(map, 0x4);
		String text = getString(map, 0x1);
		String shortText = getString(map, 0x2);

		String completeText = text;
		// When field 0x2 is present it is appended to field 0x1 after a newline.
		if (shortText != null)
			completeText = text + '\n' + shortText;

		String folderName = category == null ? "" : category + " ";

		// Memos become jla:Note nodes in a jla:Folder named "<category> Memos", or "Memos" without
		// a category.
		Object memo = om.addNode(findByPath(archive, folderName + "Memos", "jla:Folder", om), "jla:Note");
		om.setStringProperty(memo, "jlas:note", completeText);
	}

	private void importTask(Object archive, Map map, ItemSession om) throws ExpectedFormatException, WrappedException2,
			WrappedDataException {
		/*
		 * Map: { 0x2: "text" 0x3: "note" 0x5: "due time" 0x9: "task status" -
		 * 2=completed 0xa: "priority" (0,1 or 2) 0xc: "repetition" 0x11: "category" }
		 */

		String text = getString(map, 0x02);
		String note = getString(map, 0x03);
		Integer dueTime = getInteger(map, 0x05);
		Integer completionStatus = getInteger(map, 0x09);
		String category = getString(map, 0x11);
		Integer priority = getInteger(map, 0x0A);
		// The recurrence field stays as raw bytes because it is read by byte position, not as an
		// integer.
		byte[] recurrenceWord = (byte[]) (map.get(0x0C)) ;

		String folderName = category == null ? "" : category + " ";
		// Tasks go to a jla:TaskList named "<category> Tasks", or "Tasks" without a category.
		Object task = om.addNode(findByPath(archive, folderName + "Tasks", "jla:TaskList", om), "jla:Task");
		if (text != null)
			om.setStringProperty(task, "jlas:title", text);
		if (note != null) {
			om.setStringProperty(task, "jlas:note", note);
			om.removeProperty(task, "jla:HasNote");
		}

		if (priority != null) {
			// 0 1 2 become HIGH NORMAL LOW
			Priority priorityEnum = Priority.NORMAL;
			if (priority == 0) {
				priorityEnum = Priority.HIGH;
			} else if (priority == 1) {
				priorityEnum = Priority.NORMAL;
			} else if (priority == 2) {
				priorityEnum = Priority.LOW;
			}

			TaskType.getInstance().setPriority(om, task, priorityEnum);
		}

		if (completionStatus != null) {
			// Any status other than 2, such as 0 or 1, is stored as incomplete.
			TaskStatus status = TaskStatus.INCOMPLETE;
			if (completionStatus == 2)
				status = TaskStatus.COMPLETE;
			TaskType.getInstance().setStatus(om, task, status);
		}

		if (dueTime != null) {
			// GMT, expressed in minutes since 1900-01-01 00:00
			Calendar date = toCalendar(dueTime);
			om.setDateProperty(task, ("jla:due"), date);
		}

		if (recurrenceWord != null) {
			RepeatRule rule = null;

			// First byte:
			// 1 EveryDay
			// 12 EveryWeek (or EveryWorkday when the 13th byte is 0x3e)
			// 3 EveryMonth
			// 5 EveryYear
			// All other values are taken as None
			byte recurrence = recurrenceWord[0];

			if (recurrence == 1)
				rule = RepeatRule.EVERY_DAY;
			if (recurrence == 12) {
				// Index 0xc is the 13th byte, and it is read only when the first byte is 12.
				if (recurrenceWord[0xc] == 0x3e)
					rule = RepeatRule.EVERY_WORKDAY;
				else
					rule = RepeatRule.EVERY_WEEK;
			} else if (recurrence == 3) {
				rule = RepeatRule.EVERY_MONTH;
			} else if (recurrence == 5) {
				rule = RepeatRule.EVERY_YEAR;
			}

			// For an unrecognised first byte, rule is still null here and that null is what
			// setRepeat receives.
			if (recurrenceWord != null)
				TaskType.getInstance().setRepeat(om, task, rule);
		}
	}

	/**
	 * Subtracts whole years from 1900 on, then whole months, then splits the rest into day, hour
	 * and minute, so leap years and month lengths come from GregorianCalendar; e.g. 527040 =
	 * 525600 (the 365 days of 1900) + 1440 gives 1901-01-02 00:00 GMT, and 90 gives 1900-01-01
	 * 01:30.
	 */
	private Calendar toCalendar(int minutesSince1900) {
		Calendar d = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// clear() resets every field, so seconds and milliseconds end up 0 and nothing from the
		// current time leaks into the result.
		d.clear();

		int minutes = minutesSince1900;

		int year;
		for (year = 1900; ; ++year) {
			d.set(Calendar.YEAR, year);
			int minutesThisYear = d.getActualMaximum(Calendar.DAY_OF_YEAR)
					* 24 * 60;

			// The loop stops at the first year the remaining minutes cannot fill, leaving a count
			// that falls within that year.
			if (minutes - minutesThisYear < 0)
				break;
			minutes -= minutesThisYear;

		}

		int month;
		for (month = Calendar.JANUARY; month <= Calendar.DECEMBER; ++month) {
			d.set(Calendar.MONTH, month);
			int minutesThisMonth = d.getActualMaximum(Calendar.DAY_OF_MONTH)
					* 24 * 60;

			if (minutes - minutesThisMonth < 0)
				break;
			minutes -= minutesThisMonth;
		}

		int minutesPerDay = 24 * 60;
		int day = minutes / minutesPerDay;
		// day counts from zero, hence the +1 for DAY_OF_MONTH.
		d.set(Calendar.DAY_OF_MONTH, day + 1);
		int minutesThisDay = minutes - day * minutesPerDay;
		int hour = minutesThisDay / 60;
		d.set(Calendar.HOUR_OF_DAY, hour);

		int minutesThisHour = minutesThisDay - hour * 60;
		d.set(Calendar.MINUTE, minutesThisHour);

		return d;
	}

	/**
	 * Skips the 7-byte record header and parses the fields.
	 */
	private Map parseRecord(byte[] bytes) throws IOException, ExpectedFormatException {
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		// A record shorter than 7 bytes throws EOFException, which importDatabase logs as an
		// unreadable record.
		for (int x = 0; x < 7; x++) {
			if (is.read() == -1)
				throw new EOFException();
		}
		return readFields(is);
	}

	/**
	 * Reads fields as a two-byte little-endian length, a one-byte type and that many data bytes
	 * until the input ends; running out anywhere, even inside a field, returns the fields read so
	 * far, while a length above MAX_LENGTH throws ExpectedFormatException.
	 */
	private Map readFields(ByteArrayInputStream is) throws IOException, ExpectedFormatException {
		Map map = new HashMap();
		try {
			while (true) {
				int dataLength = readUnsignedShort(is);

				int fieldType = readByte(is);
				byte[] raw = readRaw(is, dataLength);

				// get a free slot; repeated field types are shifted by RECORD_KEY_STEP
				int x = 0;
				// E.g. the third field of type 1 finds keys 1 and 257 taken and is stored at 513,
				// which importContact reads as "E-Mail 3".
				while (map.get(fieldType + x) != null)
					x += RECORD_KEY_STEP;

				map.put(fieldType + x, raw);
			}
		} catch (EOFException e) {
			return map;
		}
	}

	/**
	 * Accepts 0..MAX_LENGTH inclusive; a negative length from a four-byte read with the top bit
	 * set also fails.
	 */
	private void checkLength(int length) throws ExpectedFormatException {
		if (length < 0 || length > MAX_LENGTH)
			throw new ExpectedFormatException();
	}

	/**
	 * Unlike readRaw, running out of input throws ExpectedFormatException rather than
	 * EOFException.
	 */
	byte[] readBytes(InputStream is, int length) throws IOException, ExpectedFormatException {
		checkLength(length);
		byte[] result = new byte[length];
		for (int x = 0; x < length; x++) {
			int b = is.read();
			if (b == -1)
				throw new ExpectedFormatException();
			result[x] = (byte) b;
		}
		return result;
	}

	/**
	 * Returns null when the field is absent; a present field must be 1, 2 or 4 bytes long or
	 * bytesToInt throws.
	 */
	Integer getInteger(Map map, int fieldType) throws ExpectedFormatException {
		byte[] bytes = (byte[]) map.get(fieldType);
		if (bytes == null)
			return null;
		return bytesToInt(bytes);
	}

	/**
	 * Little-endian: {0x10, 0x27} gives 0x2710 = 10000; a 4-byte value with the top bit set comes
	 * out negative, while 1- and 2-byte values never do.
	 */
	int bytesToInt(byte[] bytes) throws ExpectedFormatException {
		int length = bytes.length;
		if (length == 1)
			return (0xff & bytes[0]);
		else if (length == 2)
			return (0xff & bytes[0]) | ((0xff & bytes[1]) << 8);
		else if (length == 4)
			return (0xff & bytes[0]) | ((0xff & bytes[1]) << 8) | ((0xff & bytes[2]) << 16)
					| ((0xff & bytes[3]) << 24);
		else
			throw new ExpectedFormatException();
	}

	/**
	 * The first byte is the low byte, so bytes 0x34 0x12 give 0x1234; a missing byte throws
	 * EOFException, which callers use as end of data.
	 */
	int readUnsignedShort(InputStream is) throws IOException {
		int b1 = is.read();
		if (b1 == -1)
			throw new EOFException();
		int b2 = is.read();
		if (b2 == -1)
			throw new EOFException();
		return (b2 << 8) | b1;
	}

	// Little-endian: keep an eye on the order of reading
	int readInt(InputStream is) throws IOException {
		// Bytes 01 00 00 00 give 1, and a last byte of 0x80 or more gives a negative int.
		int b0 = is.read();
		if (b0 == -1)
			throw new EOFException();
		int b1 = is.read();
		if (b1 == -1)
			throw new EOFException();
		int b2 = is.read();
		if (b2 == -1)
			throw new EOFException();
		int b3 = is.read();
		if (b3 == -1)
			throw new EOFException();
		return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
	}

	/**
	 * Returns 0..255, never negative, since -1 is turned into EOFException.
	 */
	int readByte(InputStream is) throws IOException {
		int b = is.read();
		if (b == -1)
			throw new EOFException();
		return b;
	}

	/**
	 * Consumes exactly length bytes; a zero in the last position is dropped, while zeros elsewhere
	 * are kept as characters.
	 */
	String readFixedString(InputStream is, int length) throws IOException, ExpectedFormatException {
		checkLength(length);
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < length; x++) {
			int b = is.read();
			if (b == -1)
				throw new EOFException();
			if (b == 0 && x == length - 1)
				break;
			sb.append((char) b);
		}
		return sb.toString();
	}

	/**
	 * Maps each byte to the char with the same value 0..255 and drops only a trailing zero; e.g.
	 * {0x41, 0x42, 0} gives "AB".
	 */
	String bytesToAscii(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		int length = bytes.length;
		for (int x = 0; x < length; x++) {
			byte b = bytes[x];
			if (b == 0 && x == length - 1)
				break;
			sb.append((char) (b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Reads up to and including a zero byte, which is not returned; input ending before the zero
	 * throws EOFException.
	 */
	String readCString(InputStream is) throws IOException {
		int b;
		StringBuffer sb = new StringBuffer();
		while ((b = is.read()) != -1) {
			if (b == 0)
				return sb.toString();
			sb.append((char) b);
		}
		throw new EOFException();
	}

	/**
	 * A first byte of 0 means UTF-8 and 1 means UTF-16 for the rest of the array; any other first
	 * byte throws ExpectedFormatException.
	 */
	String decodeText(byte[] bytes) throws ExpectedFormatException {
		byte kind = bytes[0];
		ByteBuffer bb = ByteBuffer.wrap(bytes, 1, bytes.length - 1);
		Charset charset = kind == 0 ? Charset.forName("UTF-8") : kind == 1 ? Charset.forName("UTF-16") : null;
		if (charset == null)
			throw new ExpectedFormatException();
		return charset.decode(bb).toString();
	}

	/**
	 * The length counts the encoding byte, so length bytes are consumed in total and length-1 of
	 * them are decoded.
	 */
	String readEncodedString(InputStream is, int length) throws IOException, ExpectedFormatException {
		checkLength(length);
		ArrayList bytes = new ArrayList();

		int kind = is.read();
		for (int x = 0; x < length - 1; x++) {
			int b = is.read();
			if (b == -1)
				throw new EOFException();
			bytes.add((byte) b);
		}
		byte[] bb = new byte[bytes.size()];
		for (int x = 0; x < bytes.size(); x++)
			bb[x] = ((Byte) bytes.get(x)).byteValue();

		Charset charset = kind == 0 ? Charset.forName("UTF-8") : kind == 1 ? Charset.forName("UTF-16") : null;
		if (charset == null)
			throw new ExpectedFormatException();

		return charset.decode(ByteBuffer.wrap(bb)).toString();
	}

	/**
	 * Its EOFException on short input is what lets readFields treat a field cut off by the end of
	 * the record as the end of the field list.
	 */
	byte[] readRaw(InputStream is, int length) throws IOException, ExpectedFormatException {
		checkLength(length);
		byte[] bytes = new byte[length];
		for (int x = 0; x < length; x++) {
			int b = is.read();
			if (b == -1)
				throw new EOFException();
			bytes[x] = (byte) b;
		}
		return bytes;
	}

	@Override
	public Object parse(Reader reader, ItemSession om) {
		throw new Error("Not supported");
	}

}
