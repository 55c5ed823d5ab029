/*
 * Builds a new database in a temp folder for each test, with one top folder named Home, and checks
 * two views filled from it. The agenda test adds dated tasks with and without contexts and checks
 * which tasks land in which agenda folder. The search test checks matching across note text,
 * titles and user names, in any letter case and with a type filter. The session acquired in open()
 * is held through each test and released in close().
 */
package com.fensalix.bfolders.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandSource;
import unnamed.DatabaseSchema;
import unnamed.DatabaseSession;
import unnamed.ItemSession;

/** The agenda's folders and the search, filled by BaseUtils from a real database. */
class BaseFoldersTest {

	@TempDir
	File tmp;

	DatabaseSession db;

	ItemSession s;

	Object folder;

	@BeforeEach
	void open() throws Exception {
		db = new DatabaseSession(new DatabaseSchema(), new KeyManagerProvider());
		db.open(new File(tmp, "database"));
		db.createNew("pw", false, 30000, 1, (short) 256);
		s = db.acquire(CommandSource.USER_COMMAND);
		// Tasks and notes are added under this Home folder, or under lists inside it.
		folder = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), "Home", s);
	}

	@AfterEach
	void close() throws Exception {
		db.release();
	}

	/**
	 * dueInDays counts from the current date, so 0 is today and -1 yesterday; a null context
	 * leaves the task without one, and a context is stored by its id.
	 */
	private Object task(Object parent, String title, int dueInDays, Object context) {
		Object task = s.addNode(parent, "jla:Task");
		s.setStringProperty(task, "jlas:title", title);
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, dueInDays);
		s.setDateProperty(task, "jla:due", due);
		if (context != null)
			s.setIdProperty(task, "jla:context", s.getId(context));
		return task;
	}

	private List children(TreeNode node) {
		return Arrays.asList(node.getChildren());
	}

	@Test
	void theAgendaHoldsTodayNoContextAndEachContextWithTheirTasksInTreeOrder() {
		Object contexts = DatabaseSchema.getTaskContextList(s);
		Object a = s.addNode(contexts, "jla:TaskContext");
		Object b = s.addNode(contexts, "jla:TaskContext");
		// One task is overdue with no context, one is due today in context a, and two inside a
		// list are due later, in b and a; the note has no due date.
		Object overdue = task(folder, "overdue", -1, null);
		Object dueToday = task(folder, "today", 0, a);
		Object list = s.addNode(folder, "jla:TaskList");
		Object tomorrow = task(list, "tomorrow", 1, b);
		Object later = task(list, "later", 7, a);
		s.addNode(folder, "jla:Note");

		// AgendaFolder.load, with the dates of today that AppSettings.openSession gives.
		AgendaFolder agenda = new AgendaFolder(null);
		// buildChildren makes the empty agenda folders and fillFolder then walks the tree from the
		// root to place each task.
		List items = agenda.buildChildren(s);
		DateFormatters today = new DateFormatters();
		today.calendar = BaseUtils.getCalendar();
		today.utcCalendar = BaseUtils.getUtcCalendar();
		BaseUtils.fillFolder(DatabaseSchema.getFolders(s), items, today, s);

		// Four folders: today, no context, then one for each context in the order they were added.
		assertEquals(4, items.size());
		// Today holds the overdue task and the one due today, but not tomorrow's or next week's.
		assertEquals(Arrays.asList(overdue, dueToday), children((TreeNode) items.get(0)));
		// Only the overdue task lacks a context, so it alone is in the no-context folder, even
		// though it is also in today.
		assertEquals(Arrays.asList(overdue), children((TreeNode) items.get(1)));
		// Context a collects its tasks from both the folder and the list, in tree order: dueToday,
		// then later.
		assertEquals(Arrays.asList(dueToday, later), children((TreeNode) items.get(2)));
		assertEquals(Arrays.asList(tomorrow), children((TreeNode) items.get(3)));
	}

	@Test
	void theSearchFindsTextInAnyCaseAndFiltersByType() {
		// The note matches in its body text, the task in its title and the password only in its
		// user field.
		Object note = s.addNode(folder, "jla:Note");
		s.setStringProperty(note, "jlas:note", "Buy milk\nand bread");
		Object task = task(folder, "Milk the cow", 0, null);
		Object password = s.addNode(folder, "jla:Password");
		s.setStringProperty(password, "jlas:title", "Dairy");
		s.setStringProperty(password, "jlas:user", "milkman");

		SearchFolder search = new SearchFolder();
		// The upper-case query still finds all three, in tree order, so matching ignores case.
		search.setQuery("MILK", null);
		search.load(s);
		assertEquals(Arrays.asList(note, task, password), search.getResults());

		// With the type set to jla:Task, the note and password drop out although their text still
		// matches.
		search.setQuery("milk", "jla:Task");
		search.load(s);
		assertEquals(Arrays.asList(task), search.getResults());

		// A query with no match leaves an empty result list, not null.
		search.setQuery("cheese", null);
		search.load(s);
		assertEquals(0, search.getResults().size());
	}
}
