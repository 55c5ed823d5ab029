/*
 * Imports two samples into the test database, exports the session with CsvExporter, and parses the
 * text back with CsvParser. Rows with a single field are taken as section headings, in order.
 * Other rows are found by their first field and checked for field columns and a trailing folder
 * path.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The CSV export (CsvExporter, as exportDatabase runs it) writes every section, and the file
 * reads back through CsvParser as the items with their folder paths.
 */
class ExportCsvTest extends ImportTestDatabase {

	@Test
	void everySectionIsWrittenAndTheRowsReadBackAsTheItems() throws Exception {
		importSample(new RecordImporter(UTF8, formatters), "splashid.csv");
		// The database is released between the two imports.
		db.release();
		Object backup = importSample(new BlackBerryImporter(formatters), "blackberry.bbb");

		String text = new CsvExporter(formatters).export(session);

		final List rows = new ArrayList();
		new CsvParser().parse(new StringReader(text), new NodeFilter() {
			public boolean matches(ArrayList row) {
				rows.add(row);
				return true;
			}
		});
		List headings = new ArrayList();
		// A one-field row is a section heading; the assertion checks every section and their
		// order.
		for (Object r : rows)
			if (((List) r).size() == 1)
				headings.add(((List) r).get(0));
		assertEquals(List.of("Contacts:", "Credit cards:", "Login passwords:", "Bookmarks:", "Notes:", "Cards:",
				"Tasks:", "Journal entries:"), headings);

		List login = row(rows, "Webmail");
		assertEquals(List.of("Webmail", "http://mail.example.com", "alice", "s3cret"), login.subList(0, 4));
		// The last column holds the item's folder path with levels joined by " > ".
		assertEquals("Imported Data > Personal", login.get(login.size() - 1));
		List card = row(rows, "Visa");
		assertEquals("4111111111111111", card.get(3));
		List contact = row(rows, "Smith Alice");
		assertEquals("alice@example.com", contact.get(1));
		assertEquals("Nickname", contact.get(12));
		assertEquals("Al", contact.get(13));
		assertEquals("Imported Data > Friends Contacts", contact.get(contact.size() - 1));
		List task = row(rows, "Pay rent");
		Object due = session.listChildren(child(backup, "jlas:title", "Home Tasks")).get(0);
		// The expected due date is formatted with the same formatters, so the test does not depend
		// on the machine's date format.
		assertEquals(formatters.shortDateFormat.format(session.getDateProperty(due, "jla:due").getTime()), task.get(5));
		// A note with line breaks is written as one quoted field, followed by its folder path.
		assertTrue(text.contains("\"Misc - Locker\n42\n\",\"Imported Data\""));
	}

	private List row(List rows, String first) {
		for (Object r : rows)
			if (first.equals(((List) r).get(0)))
				return (List) r;
		// Fails the test with the first field that no row had.
		throw new AssertionError("no row " + first);
	}
}
