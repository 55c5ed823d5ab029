/*
 * Drives the singleton EclipseApplication and ViewState on a new database in a temp folder, then
 * checks the database and the view state. Each test installs a fresh DatabaseSession in
 * AbstractFolderController's static field, holds one acquired session until close(), and starts
 * with the root selected and no history. Because app and state are shared by every test, open()
 * must reset selection and history first, or a leftover selection or back step from one test would
 * change the next. Tasks are built with the task helper; select sets the selection the way the UI
 * does before a command runs.
 */
package com.fensalix.bfolders.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fensalix.bfolders.eclipse.view.TodaySorter;

import unnamed.CommandSource;
import unnamed.DatabaseSchema;
import unnamed.DatabaseSession;
import unnamed.EclipseApplication;
import unnamed.EmptyContentListener;
import unnamed.ItemSession;
import unnamed.PrefMaskTest;
import unnamed.TaskState;
import unnamed.TaskType;

/**
 * The View menu, the agenda, the Actions menu's task commands and delete for good, run on the
 * controller the program uses, with its ViewState and sorters, on a real database.
 */
class ViewJobsTest {

	@TempDir
	File tmp;

	EclipseApplication app = EclipseApplication.getInstance();
	ViewState state = ViewState.getInstance();
	ItemSession s;
	Object root;

	@BeforeEach
	void open() {
		// The settings object is made for its effect only; close() clears it again.
		new PrefMaskTest.Settings(false, false);
		// The controller reads the database through this static field, so it is replaced before
		// each test.
		AbstractFolderController.database = new DatabaseSession(new DatabaseSchema(), new KeyManagerProvider());
		AbstractFolderController.database.open(new File(tmp, "database"));
		AbstractFolderController.database.createNew("pw", false, 30000, 1, (short) 256);
		s = AbstractFolderController.database.acquire(CommandSource.USER_COMMAND);
		root = DatabaseSchema.getFolders(s);
		// Selection is cleared before the root is shown and the history dropped, so goBack in a
		// test can only return to steps that test took.
		state.setSelectedItems(null);
		state.setSelected(root, root, false);
		state.clearHistory();
	}

	@AfterEach
	void close() {
		AbstractFolderController.database.release();
		PrefMaskTest.Settings.clear();
	}

	/**
	 * A null argument leaves that property unset; dueInDays counts from the current date, so 0 is
	 * today and -1 yesterday.
	 */
	private Object task(Object parent, String title, Integer dueInDays, Object context, String priority) {
		Object task = s.addNode(parent, "jla:Task");
		s.setStringProperty(task, "jlas:title", title);
		if (dueInDays != null) {
			Calendar due = Calendar.getInstance();
			due.add(Calendar.DATE, dueInDays);
			s.setDateProperty(task, TaskType.DUE, due);
		}
		if (context != null)
			s.setIdProperty(task, TaskType.CONTEXT, s.getId(context));
		if (priority != null)
			s.setStringProperty(task, TaskType.PRIORITY, priority);
		return task;
	}

	private void select(Object... items) {
		state.setSelectedItems(items);
	}

	/**
	 * Sorts in place and returns the same array so the result can go straight into an assert.
	 */
	private Object[] sorted(Object[] items, java.util.Comparator comparator) {
		Arrays.sort(items, comparator);
		return items;
	}

	@Test
	void todayPutsTasksWithoutContextFirstThenEachContextByPriorityAndAContextByStateThenPriority() {
		Object home = s.addNode(DatabaseSchema.getTaskContextList(s), "jla:TaskContext");
		Object office = s.addNode(DatabaseSchema.getTaskContextList(s), "jla:TaskContext");
		Object list = s.addNode(root, "jla:TaskList");
		Object officeToday = task(list, "report", 0, office, "veryhigh");
		Object homeLate = task(list, "plants", -1, home, "high");
		Object homeToday = task(list, "rent", 0, home, "veryhigh");
		Object noContext = task(list, "milk", 0, null, "low");
		Object homeLater = task(list, "paint", 9, home, "veryhigh");

		AgendaFolder agenda = new AgendaFolder(app);
		state.setMainFolder(agenda);
		agenda.load(s);
		// folders[0] is today, folders[1] no context, and folders[2] home, the first context
		// added.
		Object[] folders = agenda.getChildren();
		TodaySorter todaySorter = new TodaySorter();
		// Today holds the four tasks due today or earlier, paint being due in nine days: milk,
		// with no context, first, then home with rent, veryhigh, before plants, high, though
		// plants is overdue, and office's report last.
		assertEquals(Arrays.asList(noContext, homeToday, homeLate, officeToday),
				Arrays.asList(sorted(((TreeNode) folders[0]).getChildren(), (a, b) -> todaySorter.compare(null, a, b))));
		// The context folders sort as TaskListSorter does: overdue, due today, then the rest.
		assertEquals(Arrays.asList(homeLate, homeToday, homeLater),
				Arrays.asList(sorted(((TreeNode) folders[2]).getChildren(), new TaskStateComparator(app, SyncSettings.getInstance().openSession()))));
	}

	@Test
	void backUpAndLocateLandWhereTheyShould() {
		Object work = DatabaseSchema.addFolder(root, "Work", s);
		Object trip = DatabaseSchema.addFolder(work, "Trip", s);
		Object task = task(trip, "hotel", 0, null, null);
		// Two showFolder calls leave work and then trip in the history.
		app.showFolder(root, work);
		app.showFolder(root, trip);
		// goBack returns to work; goUp then climbs from work to root.
		app.goBack();
		assertSame(work, state.getParent());
		app.goUp();
		assertSame(root, state.getParent());

		AgendaFolder agenda = new AgendaFolder(app);
		state.setMainFolder(agenda);
		agenda.load(s);
		// The first agenda child is today, where the hotel task is listed.
		TreeNode today = (TreeNode) agenda.getChildren()[0];
		app.showFolder(agenda, today);
		select(task);
		// Locate leaves the agenda for the task's real place: root selected and trip as parent.
		app.locateSelectedItem();
		assertSame(root, state.getSelected());
		assertSame(trip, state.getParent());
		// goBack returns to the agenda's today folder, and goUp from there climbs to the agenda,
		// not to the database root.
		app.goBack();
		assertSame(today, state.getParent());
		app.goUp();
		assertSame(agenda, state.getParent());
	}

	@Test
	void theDefaultActionCompletesAndReopensATaskAndMovesARepeatingOneToItsNextDates() {
		Object task = task(root, "milk", 0, null, null);
		Object rent = task(root, "rent", 0, null, null);
		s.setStringProperty(rent, TaskType.REPEAT, unnamed.RepeatRule.EVERY_WEEK.getCode());
		s.setDateProperty(rent, TaskType.START, BaseUtils.getCalendar());
		s.setDateProperty(rent, TaskType.DUE, BaseUtils.getCalendar());
		DateFormatters today = SyncSettings.getInstance().openSession();

		// Opening a plain task completes it, and opening it again reopens it; it is DUE_TODAY
		// again since its due date is today.
		select(task);
		app.openSelectedItem();
		assertEquals(TaskState.COMPLETE, TaskType.getInstance().getTaskState(s, task, today));
		app.openSelectedItem();
		assertEquals(TaskState.DUE_TODAY, TaskType.getInstance().getTaskState(s, task, today));

		// A weekly task moves both dates seven days on and shows TEMP_COMPLETE for the rest of
		// today.
		Calendar nextWeek = BaseUtils.getCalendar();
		nextWeek.add(Calendar.DATE, 7);
		select(rent);
		app.openSelectedItem();
		assertEquals(TaskState.TEMP_COMPLETE, TaskType.getInstance().getTaskState(s, rent, today));
		assertEquals(nextWeek, s.getDateProperty(rent, TaskType.DUE));
		assertEquals(nextWeek, s.getDateProperty(rent, TaskType.START));
	}

	@Test
	void scheduleStartsATaskTodayAndUnscheduleClearsTheStart() {
		Object task = task(root, "car", null, null, null);
		select(task);
		// A task with no start date can be started; once it has one, it can be stopped.
		assertTrue(state.canStartTask(s));
		app.setStartDateToday();
		assertEquals(BaseUtils.getCalendar(), s.getDateProperty(task, TaskType.START));
		assertTrue(state.canStopTask(s));
		app.clearStartDate();
		assertNull(s.getDateProperty(task, TaskType.START));
	}

	@Test
	void scheduleAndUnscheduleAreOffWhenALaterSelectedItemCannotTakeThem() {
		Object unstarted = task(root, "car", null, null, null);
		Object started = task(root, "bank", null, null, null);
		s.setDateProperty(started, TaskType.START, BaseUtils.getCalendar());
		// In each order only the second item cannot take the command, yet both checks are false,
		// so every selected item is checked.
		select(unstarted, started);
		assertFalse(state.canStartTask(s));
		select(started, unstarted);
		assertFalse(state.canStopTask(s));
	}

	@Test
	void resetReopensCompletedTasksAndDeleteMovesThemToTheTrash() throws Exception {
		Object list = s.addNode(root, "jla:TaskList");
		Object done = task(list, "done", null, null, null);
		Object open = task(list, "open", null, null, null);
		DateFormatters today = SyncSettings.getInstance().openSession();
		TaskType.getInstance().markCompleted(s, done, true, today);
		app.showFolder(root, list);

		// Reset reopens the completed task; with no dates it becomes DORMANT.
		app.archiveCompletedTasks();
		assertEquals(TaskState.DORMANT, TaskType.getInstance().getTaskState(s, done, today));

		TaskType.getInstance().markCompleted(s, done, true, today);
		// After completing it again, deleting completed tasks leaves only the open task in the
		// list, and the view's strategy maps the deleted task to the trash.
		app.deleteCompletedTasks();
		assertEquals(1, s.getChildIterator(list).getCount());
		assertSame(open, s.getChildAt(list, 0));
		assertSame(DatabaseSchema.getTrash(s), state.getStrategy().transform(done, s));
	}

	@Test
	void deleteForGoodDropsTheSelectedTrashItemBeforeTheViewsReadIt() throws Exception {
		Object note = s.addNode(root, "jla:Note");
		s.save();
		// First a plain delete moves the note to the trash, before the listener is registered.
		app.deleteItems(new Object[] { note }, false, s);
		// The two listeners are registered in this order, so the application's own listener is
		// notified before the one added below.
		app.registerDatabaseListener();
		// The details pane reads the selected item when the tree changes.
		final List<Object> read = new ArrayList<Object>();
		AbstractFolderController.database.addListener(new EmptyContentListener() {
			public void onStart() {
				read.add(state.getSelectedItem());
			}
		});
		Object trash = DatabaseSchema.getTrash(s);
		state.setSelected(trash, trash, false);
		select(note);

		// Deleting for good from the trash while the note is selected must drop the selection
		// first.
		app.deleteItems(new Object[] { note }, true, s);
		// Exactly one onStart came, and the selected item it saw was already null.
		assertEquals(Arrays.asList((Object) null), read);
		assertEquals(0, s.getChildIterator(trash).getCount());
	}

	@Test
	void deleteForGoodOfTheOpenTrashFolderWithAnItemSelectedLetsTheActionBarReadTheState() throws Exception {
		Object list = s.addNode(root, "jla:TaskList");
		Object task = task(list, "milk", null, null, null);
		task(list, "rent", null, null, null);
		s.save();
		// The list with its two tasks goes to the trash; the trash is then opened with the list as
		// the selected folder and one of its tasks selected.
		app.deleteItems(new Object[] { list }, false, s);
		app.registerDatabaseListener();
		Object trash = DatabaseSchema.getTrash(s);
		state.setSelected(trash, list, false);
		select(task);
		// The action bar asks the open folder's type on every change of the view state.
		final List<RuntimeException> failures = new ArrayList<RuntimeException>();
		StateListener actionBar = new StateListener() {
			public void onChanged() {
				try {
					state.isInTaskList(s);
				} catch (RuntimeException e) {
					failures.add(e);
				}
			}
			public void onSelectionChanged(Object[] objects) {
			}
			public void onParentChanged(Object parent) {
			}
			public void onSelectedChanged(Object object) {
			}
			public void onReset() {
			}
		};
		state.addStateListener(actionBar);
		try {
			// Deleting the open folder for good makes the view state change while the list is
			// being removed; every isInTaskList call during that must run without throwing.
			new DeleteFolderAction(app).onValue(null);
		} finally {
			state.removeStateListener(actionBar);
		}
		// No failures, the trash is the parent again, nothing is selected and the trash is empty.
		assertEquals(new ArrayList<RuntimeException>(), failures);
		assertSame(trash, state.getParent());
		assertNull(state.getSelectedItems());
		assertEquals(0, s.getChildIterator(trash).getCount());
	}

	@Test
	void convertToTaskSplitsTheNoteAndConvertToTaskListConvertsTheFolderAndItsNotes() {
		Object folder = DatabaseSchema.addFolder(root, "Trip", s);
		Object note = s.addNode(folder, "jla:Note");
		// The first line break splits the note: the line before it becomes the title, the rest the
		// note.
		s.setStringProperty(note, "jlas:note", "Book hotel\nnear the station");
		s.save();
		app.showFolder(root, folder);
		select(note);
		// The new task replaces the note and becomes the selection.
		new NoteConverter(app).onValue(null);
		Object task = state.getSelectedItem();
		assertEquals("jla:Task", s.getTypeName(task));
		assertEquals("Book hotel", s.getStringProperty(task, "jlas:title"));
		assertEquals("near the station", s.getStringProperty(task, "jlas:note"));

		s.addNode(folder, "jla:Note");
		s.save();
		app.showFolder(root, root);
		select(folder);
		// Converting the folder keeps its title, and both children, the task and the new note,
		// stay in the list.
		new FolderConverter(app).onValue(null);
		Object list = state.getSelectedItem();
		assertEquals("jla:TaskList", s.getTypeName(list));
		assertEquals("Trip", s.getStringProperty(list, "jlas:title"));
		assertEquals(2, s.getChildIterator(list).getCount());
	}

	@Test
	void cancellingANewItemInAnEmptyFolderLeavesNoDroppedItemSelected() throws Exception {
		Object folder = DatabaseSchema.addFolder(root, "Empty", s);
		s.save();
		app.showFolder(root, folder);
		// A new note in an empty folder is added and selected, then discarded.
		app.addChild("jla:Note");
		// After the discard, canStartTask must read the selection without meeting the dropped
		// note, and the folder must be empty again.
		app.discardChanges();
		// The action bar reads the selection on every change of the view state.
		assertEquals(false, state.canStartTask(s));
		assertEquals(0, s.getChildIterator(folder).getCount());
	}

	@Test
	void aContextMadeFromATaskFieldGetsItsOwnAgendaFolder() {
		// An empty name creates no context and returns null.
		assertTrue(app.createTaskContext("") == null);
		unnamed.Guid id = app.createTaskContext("Garden");
		TaskContextFolder folder = new TaskContextFolder(id, null);
		// The label is the name, three spaces and the task count in parentheses; the new context
		// has no tasks yet.
		assertEquals("Garden   (0)", folder.getLabel(SyncSettings.getInstance().openSession(), s));
	}
}
