package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * The label with an image and a text used in the view headers.
 */
public class CExLabel extends CLabel {

	public CExLabel(Composite parent, int style) {
		super(parent, style);
	}
}
