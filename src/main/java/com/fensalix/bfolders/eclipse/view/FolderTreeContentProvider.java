/*
 * Tree content provider for the folder tree, reading children from the database under a session
 * that is acquired and released around each call. A plain Object input acts as an invisible root
 * whose single child is ViewState's selected item. TreeNode elements supply their own display
 * children, and other items list only the children that the current ViewState strategy accepts.
 * getParent maps back through the same strategy, and hasChildren computes the full child list.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.base.ViewState;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import unnamed.EclipseApplication;
import unnamed.AppException;
import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.ValueAccessor;

public class FolderTreeContentProvider implements ITreeContentProvider {

	public FolderTreeContentProvider() {}

	public Object[] getChildren(Object element) {
		
		if (element == null) {
			return new Object[0];
		}
		
		try {
			
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				
				// Handle root as a special case:
				if (element.getClass() == Object.class) {
					// Only an element whose class is exactly Object, not a subclass, is treated as
					// the root; with nothing selected the tree is empty.
					Object display = ViewState.getInstance().getSelected();
					
					return (display == null) ? new Object[0] : new Object[] {display};
				}
				
				if (element instanceof TreeNode) {
					TreeNode node = (TreeNode)element;
					return node.getDisplayChildren();
				}
				
				ValueAccessor itor = session.getChildIterator(element);
				
				// The child count is read once up front, and getValue is then called exactly that
				// many times.
				int count = itor.getCount();
				
				ArrayList<Object> result = new ArrayList<Object>();
				for (int i = 0; i < count; i++)  {
					Object child = itor.getValue();
					
					// Rejected children are left out, so an item whose children are all rejected
					// shows as a leaf.
					if (ViewState.getInstance().getStrategy().accepts(child, session)) {
						result.add(child);
					}
				}
				
				return result.toArray();
				
		
			} finally {
				EclipseApplication.getDatabase().release();
			}
			
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
			
			// On a database error the element shows no children, so the viewer does not fail.
			return new Object[0];
		}
		
	}

	public Object getParent(Object element) {
	
		if (element == null) {
			return null;
		}
		
		try {
			
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {

				if (element instanceof TreeNode) {
					return ((TreeNode) element).getValue();
				}			
				// Non-node items get their parent from the strategy's transform, the same mapping
				// FolderTreeSorter uses.
				return ViewState.getInstance().getStrategy().transform(element, session);			
				
			} finally {
				EclipseApplication.getDatabase().release();
			}

			
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
			
			return null;
		}
	
	}

	public boolean hasChildren(Object element) {
		// Each expandability check runs a full child query, including acquiring a session.
		Object[] children = getChildren(element);
		if (children != null && children.length > 0) {
			return true;
		} else {
			return false;
		}
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
