package unnamed;

import java.util.Comparator;

class DueDateComparator implements Comparator {

	final FileStore store;

	DueDateComparator(FileStore store) {
		this.store = store;
	}

	/**
	 * Orders RecordState objects by ascending due date; other types throw ClassCastException.
	 */
	public int compare(Object object1, Object object2) {
		
		RecordState state1 = (RecordState) object1;
		RecordState state2 = (RecordState) object2;

		long duedate1 = state1.getDueDate();
		long duedate2 = state2.getDueDate();
		
		// Compares rather than subtracting, so large long values cannot overflow the int result.
		if (duedate1 == duedate2) {
			return 0;
		}
		if (duedate1 > duedate2) {
			return 1;
		}
		return -1;

	}

}
