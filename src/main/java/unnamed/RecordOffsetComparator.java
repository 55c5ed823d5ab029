/*
 * Sorts records by position using their long offsets.
 */
package unnamed;

import java.util.Comparator;

class RecordOffsetComparator implements Comparator {

	final IndexedBlockStore store;

	RecordOffsetComparator(IndexedBlockStore store) {
		this.store = store;
	}

	/**
	 * Orders Record objects by ascending offset; other types throw ClassCastException.
	 */
	public int compare(Object object1, Object object2) {
		
		Record state1 = (Record) object1;
		Record state2 = (Record) object2;

		long offset1 = state1.getOffset();
		long offset2 = state2.getOffset();
		
		// Compares explicitly instead of returning a difference cast to int: for offsets 0 and
		// 2^32 the cast difference would be 0, while this returns -1.
		if (offset1 == offset2) {
			return 0;
		}
		if (offset1 > offset2) {
			return 1;
		}
		return -1;

	}

}
