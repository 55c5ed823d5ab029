/*
 * Tests how TaskType reads a task: the defaults for status, priority and repeat, and the state
 * derived from the start and due dates against today's calendars. It also tests how markCompleted
 * moves a repeating task on to its next dates. BeforeEach fixes today as a Friday, holds the lock
 * in s and adds one task to a Work folder; AfterEach releases the lock.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import com.fensalix.bfolders.base.CommandException;
import com.fensalix.bfolders.base.DateFormatters;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A task's state from its status and dates, and how completing a repeating task moves it on. */
class TypeTaskTest {

	@TempDir
	File dir;
	DatabaseSession db;
	ItemSession s;
	Object folder;
	DateFormatters today = new DateFormatters();
	TaskType tt = TaskType.getInstance();
	Object task;

	@BeforeEach
	void setUp() {
		// today is Friday 2024-05-10
		today.calendar = new GregorianCalendar(2024, 4, 10, 0, 0, 0);
		// calendar holds the first moment of the 10th and utcCalendar its last second, so together
		// they span today for the state checks.
		today.utcCalendar = new GregorianCalendar(2024, 4, 10, 23, 59, 59);
		db = SessionFixture.create(dir);
		s = db.acquire(CommandSource.USER_COMMAND);
		folder = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), "Work", s);
		task = s.addNode(folder, "jla:Task");
	}

	@AfterEach
	void close() {
		db.release();
	}

	private Calendar day(int d) {
		// Noon on day d of month 4, which is the fifth month because Calendar months start at 0.
		return new GregorianCalendar(2024, 4, d, 12, 0, 0);
	}

	@Test
	void aNewTaskIsIncompleteNormalAndNotRepeating() {
		assertSame(TaskStatus.INCOMPLETE, tt.getStatus(s, task));
		assertSame(Priority.NORMAL, tt.getPriority(s, task));
		assertSame(RepeatRule.NEVER, tt.getRepeat(s, task));
		// With no status, start or due date set, the state is DORMANT.
		assertSame(TaskState.DORMANT, tt.getTaskState(s, task, today));
	}

	@Test
	void theStateFollowsStatusDueAndStartDates() {
		s.setDateProperty(task, TaskType.START, day(10));
		// A start date of today gives STARTED; adding a due date of today changes the state to
		// DUE_TODAY, and moving the due date to the 9th gives OVERDUE.
		assertSame(TaskState.STARTED, tt.getTaskState(s, task, today));
		s.setDateProperty(task, TaskType.DUE, day(10));
		assertSame(TaskState.DUE_TODAY, tt.getTaskState(s, task, today));
		s.setDateProperty(task, TaskType.DUE, day(9));
		assertSame(TaskState.OVERDUE, tt.getTaskState(s, task, today));
		tt.setStatus(s, task, TaskStatus.COMPLETE);
		// COMPLETE status takes precedence over the past due date, for both the state and the
		// icon.
		assertSame(TaskState.COMPLETE, tt.getTaskState(s, task, today));
		assertSame(CellType.TASK_COMPLETE, tt.getCellType(s, task, today));
	}

	@Test
	void completingARepeatingTaskMovesItToItsNextDate() throws Exception {
		tt.setRepeat(s, task, RepeatRule.EVERY_WEEK);
		s.setDateProperty(task, TaskType.START, day(8));
		s.setDateProperty(task, TaskType.DUE, day(9));
		// The weekly repeat moves due from the 9th to the 16th and start from the 8th to the 15th,
		// and the status returns to INCOMPLETE.
		tt.markCompleted(s, task, true, today);
		assertEquals(16, s.getDateProperty(task, TaskType.DUE).get(Calendar.DAY_OF_MONTH));
		assertEquals(15, s.getDateProperty(task, TaskType.START).get(Calendar.DAY_OF_MONTH));
		assertSame(TaskStatus.INCOMPLETE, tt.getStatus(s, task));
		// completed just now: done for the rest of the day
		today.calendar = Calendar.getInstance();
		// With calendar an hour before now and utcCalendar an hour after, the completion just made
		// falls inside the span, so the task reads as TEMP_COMPLETE.
		today.calendar.add(Calendar.HOUR, -1);
		today.utcCalendar = Calendar.getInstance();
		today.utcCalendar.add(Calendar.HOUR, 1);
		assertSame(TaskState.TEMP_COMPLETE, tt.getTaskState(s, task, today));
		assertSame(CellType.TASK_REP_COMPLETE, tt.getCellType(s, task, today));
	}

	@Test
	void aWorkdayTaskDueOnFridayMovesToMonday() throws Exception {
		tt.setRepeat(s, task, RepeatRule.EVERY_WORKDAY);
		s.setDateProperty(task, TaskType.DUE, day(10));
		// The 10th is a Friday, so the next workday due date skips the weekend to Monday the 13th.
		tt.markCompleted(s, task, true, today);
		assertEquals(13, s.getDateProperty(task, TaskType.DUE).get(Calendar.DAY_OF_MONTH));
	}

	@Test
	void aRepeatingTaskWithoutDueDateCannotBeCompleted() {
		tt.setRepeat(s, task, RepeatRule.EVERY_DAY);
		// For a repeating task with no due date, markCompleted throws, and the status stays
		// INCOMPLETE.
		assertThrows(CommandException.class, () -> tt.markCompleted(s, task, true, today));
		assertSame(TaskStatus.INCOMPLETE, tt.getStatus(s, task));
	}

	@Test
	void aTaskListIsCompleteWhenEveryChildIsDone() {
		Object list = s.addNode(folder, "jla:TaskList");
		DataSource lt = TypeRegistry.find("jla:TaskList");
		Object t1 = s.addNode(list, "jla:Task");
		Object t2 = s.addNode(list, "jla:Task");
		// While no child is complete the list reports TASKLIST_EMPTY; one complete child gives
		// TASKLIST_INCOMPLETE, and both complete give TASKLIST_COMPLETE.
		assertSame(CellType.TASKLIST_EMPTY, lt.getCellType(s, list, today));
		tt.setStatus(s, t1, TaskStatus.COMPLETE);
		assertSame(CellType.TASKLIST_INCOMPLETE, lt.getCellType(s, list, today));
		tt.setStatus(s, t2, TaskStatus.COMPLETE);
		assertSame(CellType.TASKLIST_COMPLETE, lt.getCellType(s, list, today));
	}
}
