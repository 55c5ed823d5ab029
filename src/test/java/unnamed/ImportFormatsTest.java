/*
 * Runs each importer on a sample resource through importSample from ImportTestDatabase and checks
 * the returned "Imported Data" folder. The resulting tree is read with child, get and type. Tests
 * that import twice release the database and null the session before the next importSample.
 * Rejection tests acquire a session themselves, expect the importer's exception and release in
 * finally.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Each import format reads its sample into an "Imported Data" folder with the right item kinds
 * and fields.
 */
class ImportFormatsTest extends ImportTestDatabase {

	@Test
	void splashIdRowsBecomePasswordsCardsAndNotesInTheirFolders() throws Exception {
		Object root = importSample(new RecordImporter(UTF8, formatters), "splashid.csv");
		Object personal = child(root, "jlas:title", "Personal");
		Object login = child(personal, "jlas:title", "Webmail");
		assertEquals("jla:Password", type(login));
		assertEquals("alice", get(login, "jlas:user"));
		assertEquals("s3cret", get(login, "jlas:pass"));
		assertEquals("http://mail.example.com", get(login, "jlas:location"));
		// The note keeps a trailing line break after the extra column's text.
		assertEquals("extra\n", get(login, "jlas:note"));
		Object card = child(personal, "jlas:title", "Visa");
		assertEquals("jla:CreditCard", type(card));
		assertEquals("4111111111111111", get(card, "jlas:number"));
		assertEquals("Example Bank", get(card, "jlas:bank"));
		Object mail = child(child(root, "jlas:title", "Work"), "jlas:title", "Work mail");
		// A value with no field of its own goes into the note as a "label: value" line.
		assertEquals("SMTP Host: smtp.example.com\n", get(mail, "jlas:note"));
		// An item with no title is found by its note text instead.
		Object other = child(root, "jlas:note", "Misc - Locker\n42\n");
		assertEquals("jla:Note", type(other));
	}

	@Test
	void splashIdRejectsARowOfAnotherWidth() throws Exception {
		File bad = new File(tmp, "bad.csv");
		// A single "Web Logins" row of only four fields does not match the expected width, so the
		// whole file is refused.
		java.nio.file.Files.write(bad.toPath(), "\"Web Logins\",\"a\",\"b\",\"c\"\r\n".getBytes(UTF8));
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			ExpectedFormatException e = assertThrows(ExpectedFormatException.class,
					() -> new RecordImporter(UTF8, formatters).parseFile(bad, s));
			assertEquals("Data is not in the expected format", e.getMessage());
		} finally {
			db.release();
		}
	}

	@Test
	void delimitedColumnsGoToTheMappedFieldsAndTheNotes() throws Exception {
		// the column mapping as the import dialog offers it for the item type
		Object[] offered = new ImportFieldContentProvider(null)
				.getElements(TypeRegistry.find(DelimitedFormat.defaultTypes[0]).getDefinition());
		ArrayList mapping = new ArrayList();
		// The labels are matched in the order given, so the mapping sends column 1 to Custom 1,
		// column 2 to Username and column 3 to Notes.
		for (String label : new String[] { "Custom 1", "Username", "Notes" })
			for (Object field : offered)
				if (label.equals(new ItemLabelProvider(null).getText(field)))
					mapping.add(field);
		// The same mapping runs for every DelimiterType; CSV reads generic.csv and every other
		// type reads generic.tsv.
		for (DelimiterType t : DelimiterType.values()) {
			Object root = importSample(new DelimitedFormat(t, UTF8, formatters, mapping, "jla:Password"),
					t == DelimiterType.CSV ? "generic.csv" : "generic.tsv");
			List items = session.listChildren(root);
			assertEquals(2, items.size());
			Object first = items.get(0);
			assertEquals("jla:Password", type(first));
			// Traced through the mapping: the first column lands in jlas:1, the second in
			// jlas:user and the third in jlas:note.
			assertEquals("Mail", get(first, "jlas:1"));
			assertEquals("alice", get(first, "jlas:user"));
			assertEquals("first line", get(first, "jlas:note"));
			assertTrue(get(items.get(1), "jlas:note").startsWith("second"));
			// Released each round, so the next delimiter type's import starts from a null session.
			db.release();
			session = null;
		}
	}

	@Test
	void eWalletCardsBecomeTypedItemsInTheirCategories() throws Exception {
		Object root = importSample(new TextImporter(UTF8, formatters), "ewallet.txt");
		// The "Web" category becomes a folder holding the card titled "Mail - Webmail".
		Object login = child(child(root, "jlas:title", "Web"), "jlas:title", "Mail - Webmail");
		assertEquals("jla:Password", type(login));
		assertEquals("alice", get(login, "jlas:user"));
		assertEquals("http://mail.example.com", get(login, "jlas:location"));
		assertEquals("remember me\n", get(login, "jlas:note"));
		Object banking = child(root, "jlas:title", "Banking");
		Object visa = child(banking, "jlas:title", "Visa");
		assertEquals("jla:CreditCard", type(visa));
		assertEquals("Alice Smith", get(visa, "jlas:holder"));
		assertEquals("12/30", get(visa, "jla:expiry"));
		// A card with no title is found by its note text.
		assertEquals("Shopping list\nmilk\n", get(child(banking, "jlas:note", "Shopping list\nmilk\n"), "jlas:note"));
	}

	@Test
	void eWalletLabelsThatBeginWithAnotherKeepTheirValuesAndASecondRunStartsWithoutCategory() throws Exception {
		TextImporter importer = new TextImporter(UTF8, formatters);
		importSample(importer, "ewallet.txt");
		db.release();
		session = null;
		// The Locker card is found directly under the second run's root, not inside a category
		// left over from the first run.
		Object locker = child(importSample(importer, "ewallet-labels.txt"), "jlas:title", "Locker");
		Map<String, String> fields = new HashMap<String, String>();
		// Custom slots 1 to 4 pair a label in jlal:i with a value in jlas:i. Map equality ignores
		// slot order, so only each label keeping its own value counts. The pairs cover labels such
		// as "Detail 1" and "PIN" that begin another label.
		for (int i = 1; i <= 4; i++)
			fields.put(get(locker, "jlal:" + i), get(locker, "jlas:" + i));
		assertEquals(Map.of("Detail 1", "left", "Detail 10", "right", "PIN", "1234", "PIN2", "5678"), fields);
	}

	@Test
	void aSecondSpbWalletRunOfTheSameImporterKeepsItsFirstEntry() throws Exception {
		SpbWalletImporter importer = new SpbWalletImporter(formatters);
		importSample(importer, "spbwallet.txt");
		db.release();
		session = null;
		Object root = importSample(importer, "spbwallet.txt");
		// The first entry still holds its password when the same importer object runs a second
		// time.
		assertEquals("s3cret", get(child(root, "jlas:title", "Webmail"), "jlas:pass"));
	}

	@Test
	void spbWalletEntriesAreReadAsUtf16() throws Exception {
		Object root = importSample(new SpbWalletImporter(formatters), "spbwallet.txt");
		Object login = child(root, "jlas:title", "Webmail");
		assertEquals("jla:Password", type(login));
		assertEquals("s3cret", get(login, "jlas:pass"));
		// The card, contact and note are looked up under the "Detected Items" folder.
		Object detected = child(root, "jlas:title", "Detected Items");
		Object card = child(detected, "jlas:title", "Visa");
		assertEquals("jla:CreditCard", type(card));
		assertEquals("Alice Smith", get(card, "jlas:holder"));
		Object contact = child(detected, "jlas:name", "Bob Jones");
		assertEquals("bob@example.com", get(contact, "jlas:email"));
		assertEquals("jla:Note", type(child(detected, "jlas:note", "Shopping list\nmilk\n")));
	}

	@Test
	void palmMemosCsvGoIntoCategoryFolders() throws Exception {
		Object root = importSample(new PalmMemosFormat(UTF8, formatters), "palm-memos.csv");
		// A memo is stored in a folder named after its category; the second category is expected
		// to hold one memo.
		Object memo = session.listChildren(child(root, "jlas:title", "Personal")).get(0);
		assertEquals("jla:Note", type(memo));
		assertEquals("Groceries\nmilk", get(memo, "jlas:note"));
		assertEquals(1, session.listChildren(child(root, "jlas:title", "Business")).size());
	}

	@Test
	void palmAddressesCsvBecomeContactsWithCustomFields() throws Exception {
		Object root = importSample(new PalmAddressesCsvImporter(UTF8, formatters), "palm-addresses.csv");
		Object list = child(root, "jlas:title", "Friends");
		// The category folder of an address import is a contact list.
		assertEquals("jla:ContactList", type(list));
		Object contact = session.listChildren(list).get(0);
		assertEquals("Alice Smith", get(contact, "jlas:name"));
		assertEquals("alice@example.com", get(contact, "jlas:email"));
		assertEquals("555-0102", get(contact, "jlas:telcell"));
		assertEquals("Example Inc", get(contact, "jlas:org"));
		// A custom field keeps its label in jlal:1 and its value in jlas:1.
		assertEquals("Nickname", get(contact, "jlal:1"));
		assertEquals("Al", get(contact, "jlas:1"));
		assertTrue(get(contact, "jlas:note").startsWith("met at a fair"));
	}

	@Test
	void palmContactsCsvBecomeContactsAndOtherWidthsAreRejected() throws Exception {
		Object root = importSample(new ContactRecordImporter(UTF8, formatters), "palm-contacts.csv");
		Object contact = session.listChildren(child(root, "jlas:title", "Friends")).get(0);
		assertEquals("jla:Contact", type(contact));
		assertEquals("alice@example.com", get(contact, "jlas:email"));
		assertEquals("Engineer", get(contact, "jlas:jtitle"));
		assertEquals("http://example.com", get(contact, "jlas:url"));
		db.release();
		session = null;
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			// The SplashID sample has another row width, so this importer refuses it with the same
			// message.
			File wrong = new File(getClass().getResource("/unnamed/import/splashid.csv").toURI());
			ExpectedFormatException e = assertThrows(ExpectedFormatException.class,
					() -> new ContactRecordImporter(UTF8, formatters).parseFile(wrong, s));
			assertEquals("Data is not in the expected format", e.getMessage());
		} finally {
			db.release();
		}
	}

	@Test
	void palmMemosTabJoinTitleAndText() throws Exception {
		Object root = importSample(new NoteImporter(UTF8, formatters), "palm-memos-mac.txt");
		Object memo = session.listChildren(child(root, "jlas:title", "Personal Memos")).get(0);
		// The memo's title and text are joined with line breaks into one note.
		assertEquals("Groceries\nmilk\nbread", get(memo, "jlas:note"));
	}

	@Test
	void palmAddressesTabBecomeContacts() throws Exception {
		Object root = importSample(new ContactImporter(UTF8, formatters), "palm-addresses-mac.txt");
		Object contact = session.listChildren(child(root, "jlas:title", "Friends")).get(0);
		assertEquals("jla:Contact", type(contact));
		assertEquals("alice@example.com", get(contact, "jlas:email"));
		assertEquals("Example Inc", get(contact, "jlas:org"));
		assertEquals("555-0100", get(contact, "jlas:telwork"));
		assertEquals("Al", get(contact, "jlas:1"));
	}

	@Test
	void blackBerryBackupGivesContactsMemosAndTasks() throws Exception {
		Object root = importSample(new BlackBerryImporter(formatters), "blackberry.bbb");
		// Folders are named after the category followed by the record kind, as in "Friends
		// Contacts", "Personal Memos" and "Home Tasks".
		Object contact = session.listChildren(child(root, "jlas:title", "Friends Contacts")).get(0);
		assertEquals("Smith Alice", get(contact, "jlas:name"));
		assertEquals("alice@example.com", get(contact, "jlas:email"));
		assertEquals("Nickname", get(contact, "jlal:1"));
		Object memo = session.listChildren(child(root, "jlas:title", "Personal Memos")).get(0);
		assertEquals("Groceries\nmilk", get(memo, "jlas:note"));
		Object task = session.listChildren(child(root, "jlas:title", "Home Tasks")).get(0);
		assertEquals("jla:Task", type(task));
		assertEquals("Pay rent", get(task, "jlas:title"));
		Calendar due = session.getDateProperty(task, "jla:due");
		// Reading the fields in GMT makes the expected date 15 June 2010 independent of the
		// machine's time zone.
		due.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertEquals(2010, due.get(Calendar.YEAR));
		assertEquals(Calendar.JUNE, due.get(Calendar.MONTH));
		assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	void blackBerryTaskDueAfter2020KeepsItsExactTimeAndItsPlainLatinTitle() throws Exception {
		Object root = importSample(new BlackBerryImporter(formatters), "blackberry.bbb");
		Object task = session.listChildren(child(root, "jlas:title", "Work Tasks")).get(0);
		assertEquals("Caf\u00e9", get(task, "jlas:title"));
		// The due time must match the instant to the millisecond.
		assertEquals(Instant.parse("2021-03-01T09:30:00Z").toEpochMilli(),
				session.getDateProperty(task, "jla:due").getTimeInMillis());
	}

	@Test
	void aFileThatIsNoBackupIsRejected() throws Exception {
		File wrong = new File(getClass().getResource("/unnamed/import/ewallet.txt").toURI());
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			// A text file is no zip archive, so the BlackBerry importer fails with a ZipException.
			assertThrows(java.util.zip.ZipException.class, () -> new BlackBerryImporter(formatters).parseFile(wrong, s));
		} finally {
			db.release();
		}
	}
}
