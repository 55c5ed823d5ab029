/*
 * The action's id and command definition id share one constant, which links key bindings for that
 * command to this action; run calls saveEdit on the application singleton.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class SaveAction extends Action {
	
	public static final String SAVE_ID = "com.fensalix.bfolders.save";

    public SaveAction() {
        this.setId( SAVE_ID );
        this.setActionDefinitionId( SAVE_ID );
        setText("&Save");
    }

    public void run() {
        EclipseApplication.getInstance().saveEdit();
    }

}
