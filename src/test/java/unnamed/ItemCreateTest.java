/*
 * Checks item creation through the session. The first test adds a folder holding one item of each
 * kind in KINDS, plus a journal entry and a task context, and saves. It then drops the database,
 * unlocks the same directory again and reads every value back by position. The second test
 * registers a content listener and checks which events a save raises: an edited property is
 * reported by name, while adding a node or moving one to the trash ends in a reload.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > New: each kind of item is added, filled and saved; saving tells the lists. */
class ItemCreateTest {

	/**
	 * JUnit gives each test a fresh empty directory, so both tests create their database from
	 * scratch.
	 */
	@TempDir
	File dir;

	/** type, field, value, field, value... */
	static final String[][] KINDS = {
			{ "jla:Note", "jlas:note", "first line\nsecond" },
			{ "jla:Task", "jlas:title", "Call Ann" },
			{ "jla:Bookmark", "jlas:title", "News", "jlas:url", "https://example.com/news" },
			{ "jla:Password", "jlas:title", "Mail", "jlas:location", "example.com", "jlas:user", "ann", "jlas:pass", "s3cret" },
			{ "jla:Contact", "jlas:name", "Ann", "jlas:email", "ann@example.com", "jlas:tel", "555 123" },
			{ "jla:Card", "jlas:title", "Library", "jlas:number", "42-17" },
			{ "jla:CreditCard", "jlas:holder", "Ann", "jlas:number", "4111 1111", "jlas:pin", "1234" },
			{ "jla:TaskList", "jlas:title", "Chores" },
			{ "jla:ContactList", "jlas:title", "Friends" },
			{ "jla:Journal", "jlas:title", "Diary" } };

	@Test
	void eachKindIsFoundAsEnteredAfterARestart() {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folder = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), "Work", s);
			// Items are appended in KINDS order, so after the restart item k is expected at child
			// index k.
			for (String[] kind : KINDS) {
				Object item = s.addNode(folder, kind[0]);
				// Pairs start at index 1. For the Bookmark row, i=1 sets the title "News" and i=3
				// sets the url; the loop stops when i reaches the row length of 5.
				for (int i = 1; i < kind.length; i += 2)
					s.setStringProperty(item, kind[i], kind[i + 1]);
			}
			// The journal is the last row of KINDS, so it sits at child index KINDS.length - 1 =
			// 9.
			Object journal = s.getChildAt(folder, KINDS.length - 1);
			Object entry = s.addNode(journal, "jla:JEntry");
			s.setStringProperty(entry, "jlas:title", "Trip");
			// GregorianCalendar months are zero-based, so 4 is May; only the day, 6, is checked
			// after the restart.
			s.setDateProperty(entry, "jla:when", new GregorianCalendar(2024, 4, 6));
			Object context = s.addNode(DatabaseSchema.getTaskContextList(s), "jla:TaskContext");
			s.setStringProperty(context, "jlas:title", "@home");
			s.save();
		} finally {
			db.release();
		}
		// The first DatabaseSession is set aside before a second one unlocks the same directory,
		// so the assertions below see only what save wrote.
		db.discardPending();

		db = SessionFixture.unlock(dir, SessionFixture.PASSWORD);
		s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folder = s.getChildAt(DatabaseSchema.getFolders(s), 0);
			assertEquals("Work", DatabaseSchema.getStringOrEmpty(folder, "jlas:title", s));
			// The count also shows that the journal entry went into the journal and not into the
			// folder.
			assertEquals(KINDS.length, s.getChildIterator(folder).getCount());
			for (int k = 0; k < KINDS.length; k++) {
				Object item = s.getChildAt(folder, k);
				assertEquals(KINDS[k][0], s.getTypeName(item));
				for (int i = 1; i < KINDS[k].length; i += 2)
					assertEquals(KINDS[k][i + 1], s.getStringProperty(item, KINDS[k][i]));
			}
			Object entry = s.getChildAt(s.getChildAt(folder, KINDS.length - 1), 0);
			assertEquals("Trip", s.getStringProperty(entry, "jlas:title"));
			// Only the day of the month is compared, so the time part of the stored date does not
			// affect the check.
			assertEquals(6, s.getDateProperty(entry, "jla:when").get(GregorianCalendar.DAY_OF_MONTH));
			assertEquals("@home", SessionFixture.titleAt(s, DatabaseSchema.getTaskContextList(s), 0));
		} finally {
			db.release();
		}
	}

	@Test
	void savingAddedOrMovedItemsReloadsTheListsAndAnEditOnlyRelabels() {
		DatabaseSession db = SessionFixture.create(dir);
		Object folder = SessionFixture.addFolderWithNote(db, "Work", "one");
		List<String> heard = new ArrayList<String>();
		// onStart is recorded as "reload" and onItemChanged as the property name, in the order the
		// events arrive.
		db.addListener(new EmptyContentListener() {
			public void onStart() {
				heard.add("reload");
			}

			public void onItemChanged(ValueChangedEvent e) {
				heard.add(e.name);
			}
		});
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object note = s.getChildAt(folder, 0);
			s.setStringProperty(note, "jlas:note", "edited");
			s.save();
			// An edit of one property must yield exactly one item-changed event and no reload.
			assertEquals(List.of("jlas:note"), heard);
			heard.clear();
			s.addNode(folder, "jla:Note");
			s.save();
			// Only the last event is checked after adding, so any item events that come before the
			// reload are allowed.
			assertEquals("reload", heard.get(heard.size() - 1));
			heard.clear();
			// Moving to the trash is replaceNode onto the trash node; this save must produce a
			// reload and nothing else.
			s.replaceNode(DatabaseSchema.getTrash(s), note);
			s.save();
			assertEquals(List.of("reload"), heard);
		} finally {
			db.release();
		}
	}
}
