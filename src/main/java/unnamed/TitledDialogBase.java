/*
 * Abstract TitleAreaDialog whose return code starts as CANCEL until a button sets another;
 * subclasses must implement populateContent.
 */
package unnamed;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for titled dialogs.
 */
public abstract class TitledDialogBase extends TitleAreaDialog {

	protected TitledDialogBase(Shell parentShell) {
		super(parentShell);
		
		setReturnCode(CANCEL);
	}
	
	public abstract void populateContent();

}
