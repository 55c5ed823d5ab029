/*
 * Abstract description of one kind of entry, which subclasses implement to title, prepare and
 * classify entries within a session and to say which properties they accept.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public abstract class DataSource {
	
	public abstract String getTitle(ItemSession session, Object entry, DateFormatters dateFormatters);
	public abstract String getTypeName();
	public abstract TypeDefinition getDefinition();

	abstract void prepare (ItemSession session, Object entry);

	public abstract CellType getCellType(ItemSession session, Object entry, DateFormatters dateFormatters);

	public abstract boolean accepts(String propertyName);

}
