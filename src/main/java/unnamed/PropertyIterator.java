/*
 * Walks a collection as Property objects through its iterator; the size is read once, when
 * constructed.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Walks the properties of a node.
 */
public class PropertyIterator {

	private final Iterator iterator;

	private final int size;

	public PropertyIterator(Collection properties) {
		this.iterator = properties.iterator();
		this.size = properties.size();
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Property nextProperty() {
		// A non-Property element throws ClassCastException.
		return (Property) iterator.next();
	}

	public int getSize() {
		return size;
	}
}
