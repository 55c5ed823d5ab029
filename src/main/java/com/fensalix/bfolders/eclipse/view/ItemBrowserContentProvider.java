/*
 * Content provider for the item browser, a flat list under a single parent. TreeNode elements give
 * their own children; other elements have their children read from the database under a session
 * that is acquired and released around the read. getParent always returns null. hasChildren is
 * true only for the element ViewState currently holds as parent, so only that one level expands.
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

public class ItemBrowserContentProvider implements ITreeContentProvider {

	public ItemBrowserContentProvider() {}

	public Object[] getChildren(Object element) {
		
		if (element == null) {
			return new Object[0];
		}
		
		try {
			
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				
				if (element instanceof TreeNode) {
					TreeNode node = (TreeNode)element;
					return node.getChildren();
				}
				
				ValueAccessor itor = session.getChildIterator(element);
				
				int count = itor.getCount();		
				// The count only sizes the list; the loop stops on isEnabled, not on the count.
				ArrayList<Object> result = new ArrayList<Object>(count);
				
				while (itor.isEnabled()) {
					result.add(itor.getValue());
				}
				
				return result.toArray();
		
			} finally {
				EclipseApplication.getDatabase().release();
			}
			
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
			
			// On error the element shows as empty, and the error goes to the application handler.
			return new Object[0];
		}
		
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		
		if (element == null) {
			return false;
		}
		
		// This is an identity comparison: an equal but distinct object reports no children.
		return element == ViewState.getInstance().getParent();
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
