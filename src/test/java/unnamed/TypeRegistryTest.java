/*
 * Checks TypeRegistry lookups and the behaviour of the types they return. Each type name maps back
 * to itself, and titles and icon cell types are derived from an item's fields and children.
 * Containers accept only certain child types. BeforeEach creates a database, holds its lock in s
 * for the whole test and adds a Work folder; AfterEach releases the lock.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.GregorianCalendar;
import java.text.SimpleDateFormat;

import com.fensalix.bfolders.base.DateFormatters;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every item kind through TypeRegistry: found by its type name, its title, icon and children. */
class TypeRegistryTest {

	@TempDir
	File dir;
	DatabaseSession db;
	ItemSession s;
	Object folder;
	/**
	 * Passed into each getTitle and getCellType call; a test may change its formats before use.
	 */
	DateFormatters f = new DateFormatters();

	@BeforeEach
	void open() {
		db = SessionFixture.create(dir);
		s = db.acquire(CommandSource.USER_COMMAND);
		folder = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), "Work", s);
	}

	@AfterEach
	void close() {
		db.release();
	}

	private DataSource type(String name) {
		return TypeRegistry.find(name);
	}

	@Test
	void eachKindIsFoundByItsTypeName() {
		String[] names = { "jla:Folder", "jla:Note", "jla:HasNote", "jla:Task", "jla:TaskList", "jla:TaskContext",
				"jla:TaskContextList", "jla:Contact", "jla:ContactList", "jla:Card", "jla:CreditCard",
				"jla:Password", "jla:Bookmark", "jla:Journal", "jla:JEntry", "jla:Trash" };
		for (String n : names)
			assertEquals(n, type(n).getTypeName());
		// An unknown name yields null rather than a default type.
		assertNull(type("jla:Unknown"));
		assertEquals("Login password", type("jla:Password").getDefinition().title);
		assertSame(CellType.CREDIT_CARD, type("jla:CreditCard").getDefinition().cellType);
	}

	@Test
	void titlesComeFromTheItemsFields() {
		Object contact = s.addNode(folder, "jla:Contact");
		s.setStringProperty(contact, "jlas:name", "Ann");
		s.setStringProperty(contact, "jlas:org", "Acme");
		// A contact's title joins the name and the organisation with a comma and a space.
		assertEquals("Ann, Acme", type("jla:Contact").getTitle(s, contact, f));

		Object note = s.addNode(folder, "jla:Note");
		s.setStringProperty(note, "jlas:note", "line one\nline two");
		// The line break in the note text becomes a space in the title.
		assertEquals("line one line two", type("jla:Note").getTitle(s, note, f));

		Object entry = s.addNode(s.addNode(folder, "jla:Journal"), "jla:JEntry");
		s.setStringProperty(entry, "jlas:title", "Trip");
		// GregorianCalendar months start at 0, so month 4 is the fifth month, matching the 05 in
		// the expected title.
		s.setDateProperty(entry, "jla:when", new GregorianCalendar(2024, 4, 6));
		f.shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The entry title puts the when date, in the short date format, before the entry's own
		// title, separated by " - ".
		assertEquals("2024-05-06 - Trip", type("jla:JEntry").getTitle(s, entry, f));

		assertEquals("Work", type("jla:Folder").getTitle(s, folder, f));
	}

	@Test
	void iconsFollowTheItemsContent() {
		Object login = s.addNode(folder, "jla:Password");
		s.setStringProperty(login, "jlas:location", "server");
		// The icon depends on the location text: "server" gives KEY, while "example.com" gives
		// WEBLOGIN.
		assertSame(CellType.KEY, type("jla:Password").getCellType(s, login, f));
		s.setStringProperty(login, "jlas:location", "example.com");
		assertSame(CellType.WEBLOGIN, type("jla:Password").getCellType(s, login, f));

		Object empty = DatabaseSchema.addFolder(folder, "Empty", s);
		// A folder's icon changes from FOLDER_EMPTY to FOLDER once it has a child, and the trash
		// icon changes in the same way.
		assertSame(CellType.FOLDER_EMPTY, type("jla:Folder").getCellType(s, empty, f));
		s.addNode(empty, "jla:Note");
		assertSame(CellType.FOLDER, type("jla:Folder").getCellType(s, empty, f));

		Object trash = DatabaseSchema.getTrash(s);
		assertSame(CellType.TRASH_EMPTY, type("jla:Trash").getCellType(s, trash, f));
		s.addNode(trash, "jla:Note");
		assertSame(CellType.TRASH_FULL, type("jla:Trash").getCellType(s, trash, f));
		// The trash type returns null for a node that is not the trash.
		assertNull(type("jla:Trash").getCellType(s, folder, f));
	}

	@Test
	void containersAcceptTheirChildrenAndRefuseOthers() {
		// A folder accepts tasks but not task contexts, which only a task context list takes among
		// the containers checked.
		assertFalse(type("jla:Folder").accepts("jla:TaskContext"));
		assertTrue(type("jla:Folder").accepts("jla:Task"));
		assertTrue(type("jla:TaskList").accepts("jla:Task"));
		assertTrue(type("jla:TaskList").accepts("jla:TaskList"));
		assertFalse(type("jla:TaskList").accepts("jla:Folder"));
		assertTrue(type("jla:TaskContextList").accepts("jla:TaskContext"));
		assertFalse(type("jla:TaskContextList").accepts("jla:Task"));
		assertTrue(type("jla:Journal").accepts("jla:JEntry"));
		assertFalse(type("jla:Journal").accepts("jla:Note"));
		assertTrue(type("jla:ContactList").accepts("jla:Contact"));
		assertFalse(type("jla:ContactList").accepts("jla:Folder"));
		assertTrue(type("jla:Trash").accepts("jla:Folder"));
		// Each leaf kind refuses a note child; the type name is the assertion message, so a
		// failure names the kind.
		for (String leaf : new String[] { "jla:Note", "jla:Task", "jla:Contact", "jla:Card", "jla:CreditCard",
				"jla:Password", "jla:Bookmark", "jla:JEntry", "jla:TaskContext" })
			assertFalse(type(leaf).accepts("jla:Note"), leaf);
	}
}
