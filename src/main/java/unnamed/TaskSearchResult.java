package unnamed;

import java.util.List;

/**
 * Plain holder with public mutable fields; the untyped items list is null until set.
 */
public class TaskSearchResult {
	public LocalAddresses entry;
	
	public List items;
}
