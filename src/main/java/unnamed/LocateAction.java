/*
 * Menu action whose run asks the application to locate the selected item. It registers one id as
 * both its action id and its command definition id, so key bindings for that command reach it.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class LocateAction extends Action {	
	public static final String LOCATE_ACTION_ID = "com.fensalix.bfolders.actions.locate"; //$NON-NLS-1$
	
	public LocateAction() {
		super("&Locate in Folders"); //$NON-NLS-1$
		setId(LOCATE_ACTION_ID);
		setActionDefinitionId(LOCATE_ACTION_ID);
	}

	@Override
	public void run() {		
		EclipseApplication.getInstance().locateSelectedItem();		
	}
}
