/*
 * Labels the combo entries: the ALL_TYPES sentinel shows as <All>, and every other type name gets
 * its label from ViewUtils.getTypeLabelByName.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.jface.viewers.LabelProvider;

import unnamed.ViewUtils;

class SearchItemTypeLabelProvider extends LabelProvider {

	@Override
	public String getText( Object element ) {
		String semanticName = (String) element;
		if ( ToolbarComposite.ALL_TYPES.equals( semanticName ) ) {
			return "<All>";
		}
		return ViewUtils.getTypeLabelByName( semanticName );
	}
	
	

}
