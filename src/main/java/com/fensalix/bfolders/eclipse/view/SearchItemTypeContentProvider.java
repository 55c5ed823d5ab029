/*
 * Supplies the entries of the search type combo. ToolbarComposite.ALL_TYPES always comes first,
 * then every name in BaseUtils.ITEM_TYPES in array order, and the viewer input is ignored.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.BaseUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class SearchItemTypeContentProvider implements IStructuredContentProvider {

	@Override
	public void dispose() {
		
	}

	@Override
	public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
		
	}

	@Override
	public Object[] getElements( Object inputElement ) {
		// A new list is built on every call. Because ALL_TYPES sits at index 0, the select(0) call
		// in init starts the combo on all types.
		ArrayList<String> elements = new ArrayList<String>();
		elements.add( ToolbarComposite.ALL_TYPES );
		elements.addAll( Arrays.asList( BaseUtils.ITEM_TYPES ) );
		return elements.toArray();
	}

}
