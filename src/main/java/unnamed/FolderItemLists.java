/*
 * Plain holder of three raw, initially empty lists: folders, entries and tags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class FolderItemLists {
	List folders = new ArrayList();
	List entries = new ArrayList();
	List tags = new ArrayList();
}
