package unnamed;

import java.util.Comparator;

class DueDateComparator implements Comparator {

	final IndexedBlockStore store;

	DueDateComparator(IndexedBlockStore store) {
		this.store = store;
	}

	/**
	 * Orders Record objects by ascending offset; other types throw ClassCastException.
	 */
	public int compare(Object object1, Object object2) {
		
		Record state1 = (Record) object1;
		Record state2 = (Record) object2;

		long duedate1 = state1.getOffset();
		long duedate2 = state2.getOffset();
		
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
