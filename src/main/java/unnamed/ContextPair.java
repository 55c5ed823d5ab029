/*
 * Mutable public pair linking a FieldSpec with an ItemSection.
 */
package unnamed;

public class ContextPair {
	public FieldSpec node;
	public ItemSection item;
	
	public ContextPair( FieldSpec node_, ItemSection item_ ) {
		node = node_;
		item = item_;
	}
}
