/*
 * Action using GO_UP_ID as both id and command definition id, so that command's bindings trigger
 * goUp on the application.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class GoUpAction extends Action {
	final static public String GO_UP_ID = "com.fensalix.bfolders.goUp";
    
	public GoUpAction() {
		super();
		setId(GO_UP_ID);
	    setActionDefinitionId(GO_UP_ID);
	    setText("Go &up one level");
	}
	
    public void run() {
    	EclipseApplication.getInstance().goUp();
	}
}
