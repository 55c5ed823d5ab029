package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The item icons: ItemIcons takes each icon from the slot of its CellType's ordinal. */
class ItemEnumTest {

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
}
