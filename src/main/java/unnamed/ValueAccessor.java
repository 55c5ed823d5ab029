/*
 * Wraps a NodeIterator: isEnabled reports whether it has more items, getValue delegates to
 * nextUnchecked, and getCount returns its size.
 */
package unnamed;

public class ValueAccessor {
   private NodeIterator store;
   ValueAccessor(NodeIterator store) { 
	   this.store = store;
   }
   public boolean isEnabled() {
      return store.hasNext();
   }
   public Object getValue() {
      return store.nextUnchecked();
   }
   public int getCount() {
      return store.getSize();
   }
}
