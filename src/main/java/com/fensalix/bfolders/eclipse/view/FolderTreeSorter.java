/*
 * Orders sibling items in the folder tree. Comparison first uses a rank: when the parent has a
 * sort-before value and folders-first sorting is enabled, items the ViewState strategy accepts
 * rank 0 and the rest rank 1. If the ranks are equal and the parent has no sort-before value, the
 * session's node order decides. Otherwise the sorter's comparator compares the item titles.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.ViewState;
import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.DateFormatters;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import unnamed.EclipseApplication;
import unnamed.AppException;
import unnamed.AppSettings;
import unnamed.ApplicationException2;
import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.SortableItem;

public class FolderTreeSorter extends ViewerSorter {


	/**
	 * Formatter context used to build the titles for the title comparison.
	 */
	DateFormatters context = AppSettings.getInstance().openSession();

	FolderTreeSorter(){}

	private int rankFolder(Object object, ItemSession session) {
		try {
			int result = 0;
			
			// Items are only ranked when their parent has a sort-before value:
			Object parent = ViewState.getInstance().getStrategy().transform(object, session);
			// A sort-before value of 0 means the parent keeps the session's node order and no
			// ranking applies.
			boolean parentHasSortBefore = (SortableItem.getSortBefore(session, parent) != 0L); 
			
			if (parentHasSortBefore && AppSettings.getInstance().shouldSortFoldersFirst()) {
				if (!ViewState.getInstance().getStrategy().accepts(object, session)) {
					// Rank 1 places an item after rank 0 items; for example, ranks 0 and 1 give
					// -1, so the accepted item sorts first.
					result = 1;
				}
			} 
			
	        return result;
		} catch (ApplicationException2 e) {
			
			EclipseApplication.getInstance().handleError(e);
			
			// A failed lookup ranks the item 0, as if no ranking applied.
			return 0;
		}
	}

	public int compare(Viewer viewer, Object o1, Object o2) {
		
		try {
			
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				
				// Check if one of the items is ranked before the other:
				int r1 = rankFolder(o1, session);
				int r2 = rankFolder(o2, session);
	
				if (r1 != r2) {
					return r1 - r2;
				}
	
				// Only o1's parent is read, since the viewer compares siblings that share a
				// parent.
				Object parent = ViewState.getInstance().getStrategy().transform(o1, session);
				if (SortableItem.getSortBefore(session, parent) == 0L) {
					
					// The difference between the two compareNodes results follows the stored node
					// order.
					return session.compareNodes(parent, o1) -
						   session.compareNodes(parent, o2);
				}
				
				// Otherwise sort by sort key:
				String k1 = BaseUtils.getTitle(o1, context, session);
				String k2 = BaseUtils.getTitle(o2, context, session);
				
				// ViewerSorter's default comparator is a Collator-based string comparison.
				return getComparator().compare(k1, k2);
				
			} finally {
				EclipseApplication.getDatabase().release();
			}
			
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
			
			return 0;
		}
	}
	
}
