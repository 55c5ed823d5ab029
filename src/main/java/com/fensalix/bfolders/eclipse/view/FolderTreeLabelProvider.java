/*
 * Label provider for the folder tree: each call opens a database session, gets a label or icon,
 * then releases the session. TreeNode elements supply their own labels, and other items are looked
 * up in TypeRegistry by type name. Icons come from ViewUtils and use the same formatter context,
 * which is opened once when the provider is created.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.base.DateFormatters;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import unnamed.EclipseApplication;
import unnamed.AppException;
import unnamed.AppSettings;
import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.TypeRegistry;
import unnamed.ViewUtils;

class FolderTreeLabelProvider extends LabelProvider {
	
	DateFormatters context = AppSettings.getInstance().openSession();

	FolderTreeLabelProvider() {}

	public Image getImage(Object element){
	
		try {
			
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				
				// The session is released in finally, after the icon lookup returns.
				return ViewUtils.getItemIcon(element, context, session); 				
				
			} finally {
				EclipseApplication.getDatabase().release();
			}
			
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
			
			return null;
		}
	}

	public String getText(Object element) {
		
		try {
			
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {

				if (element instanceof TreeNode) {
					TreeNode node = (TreeNode)element;
					return node.getLabel(context, session);
				}
				
				String typeName = session.getTypeName(element);
				
				// The title comes from the TypeRegistry entry for the item's type name, using the
				// shared formatter context.
				return TypeRegistry.find(typeName).getTitle(session, element, context);
				
			} finally {
				EclipseApplication.getDatabase().release();
			}
			
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
			
			// An empty label is shown after a failed lookup has been reported.
			return "";
		}
		
	}

}
