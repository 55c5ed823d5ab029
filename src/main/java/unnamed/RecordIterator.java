package unnamed;

import java.io.IOException;

/**
 * Walks the block index of an IndexedBlockStore, visiting only blocks that exist, are not reserved
 * and are in use. index always points at the block to return next, and advance moves it forward,
 * so nextData and nextId each return the current block and then step past it.
 */
class RecordIterator implements ContentSource {
	
	final IndexedBlockStore source;
	private boolean hasCurrent;
	private int index;
	private int count;
	
	void advance() throws IOException, ContentException {
		// Block 0 is never visited, since the search starts at index + 1 and index starts at 0;
		// block count itself is included.
		for ( int i = index + 1; i <= count; i++ ) {
			try {
				Record rec = source.index.getBlock(i);
				if ( rec != null && !rec.isReserved() && rec.isInUse() ) {
					hasCurrent = true;
					index = i;
					return;
				}
			} catch ( DataException e ) {
				throw new ContentException(e);
			}
		}
		hasCurrent = false;
	}
	
	
	RecordIterator(IndexedBlockStore source) throws IOException, ContentException {
		this.source = source;
		
		index = 0;
		count = source.index.getBlockCount();
		
		advance();
	}
	
	public boolean hasNext() {
		return hasCurrent;
	}

	public byte[] nextData() throws IOException, ContentException {
		if ( hasCurrent ) {
			int oldIndex = index;
			// The iterator advances before the read, so a failed read still moves it on.
			advance();
			try {
				return source.readBlock(oldIndex);
			} catch ( DataException e ) {
				throw new ContentException(e);
			}
		} else {
			throw new IllegalStateException();
		}
	}

	public int nextId() throws IOException, ContentException {
		if ( hasCurrent ) {
			int oldIndex = index;
			advance();
			return oldIndex;
		} 
		throw new IllegalStateException();
	}
	
}
