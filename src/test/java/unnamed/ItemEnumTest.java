package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The enums of the item model: codes stored in the database, defaults, order and state rules. */
class ItemEnumTest {

	@Test
	void storedCodesStayAsWritten() {
		assertEquals("incomplete", TaskStatus.INCOMPLETE.getCode());
		assertEquals("complete", TaskStatus.COMPLETE.getCode());
		assertEquals("veryhigh high normal low verylow", codes(Priority.getAll()));
		assertEquals("never day workday week month year", codes(RepeatRule.getAll()));
		assertEquals("normal emphasized strong", Emphasis.NORMAL.getName() + " " + Emphasis.EMPHASIZED.getName() + " "
				+ Emphasis.STRONG.getName());
		assertEquals("uri", FieldKind.URI_UNC.getName());
		assertEquals("secret", FieldKind.SECRET_NUMBER.getName());
	}

	@Test
	void everyCodeReadsBackAsItsConstant() {
		for (TaskStatus s : TaskStatus.getAll())
			assertSame(s, TaskStatus.fromCode(s.getCode()));
		for (Priority p : Priority.getAll())
			assertSame(p, Priority.fromCode(p.getCode()));
		for (RepeatRule r : RepeatRule.getAll())
			assertSame(r, RepeatRule.fromCode(r.getCode()));
		for (FieldKind k : FieldKind.values())
			assertSame(k, FieldKind.fromName(k.getName()));
		for (Emphasis e : Emphasis.values())
			assertSame(e, Emphasis.fromName(e.getName()));
	}

	@Test
	void aMissingOrUnknownCodeReadsAsTheDefaultANewItemGets() {
		assertSame(TaskStatus.INCOMPLETE, TaskStatus.fromCode(null));
		assertSame(Priority.NORMAL, Priority.fromCode("urgent"));
		assertSame(RepeatRule.NEVER, RepeatRule.fromCode(null));
		assertSame(FieldKind.AUTO, FieldKind.fromName("x"));
		assertSame(Emphasis.NORMAL, Emphasis.fromName(null));
	}

	@Test
	void completedTaskStatesSortAfterOpenOnesAndHigherPrioritiesFirst() {
		assertTrue(TaskState.OVERDUE.compareTo(TaskState.DORMANT) < 0);
		assertTrue(TaskState.DORMANT.compareTo(TaskState.TEMP_COMPLETE) < 0);
		assertTrue(TaskState.TEMP_COMPLETE.compareTo(TaskState.COMPLETE) < 0);
		assertTrue(Priority.VERY_HIGH.ordinal() < Priority.NORMAL.ordinal());
		assertTrue(Priority.NORMAL.ordinal() < Priority.VERY_LOW.ordinal());
	}

	@Test
	void aTaskCompletedTodayCountsAsCompletedAndOnlyOverdueIsOverdue() {
		for (TaskState s : TaskState.values()) {
			boolean done = s == TaskState.COMPLETE || s == TaskState.TEMP_COMPLETE;
			assertEquals(done, s.isCompleted(), s.name());
			assertEquals(!done, s.isOpen(), s.name());
			assertEquals(s == TaskState.OVERDUE, s.isOverdue(), s.name());
		}
	}

	@Test
	void cellTypeOrdinalsMatchTheIconSlots() {
		assertEquals(30, CellType.values().length);
		assertEquals(1, CellType.B_FOLDERS.ordinal());
		assertEquals(4, CellType.NOTE.ordinal());
		assertEquals(14, CellType.TASK.ordinal());
		assertEquals(23, CellType.TASK_CONTEXT_VIRTUAL_FOLDER.ordinal());
		assertEquals(27, CellType.CONTACT_LIST.ordinal());
		assertEquals(29, CellType.JOURNAL_ENTRY.ordinal());
	}

	private static String codes(Object[] values) {
		StringBuilder b = new StringBuilder();
		for (Object v : values) {
			if (b.length() > 0)
				b.append(' ');
			b.append(v instanceof Priority ? ((Priority) v).getCode() : ((RepeatRule) v).getCode());
		}
		return b.toString();
	}
}
