/*
 * JFace action registered under one id for both action and command definition, so a key binding
 * reaches it; running it calls goUp on the application singleton.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class BackspaceAction extends Action {

    public static final String ACTION_ID =
            "com.fensalix.bfolders.actions.backspace";

    public BackspaceAction() {
        super("Backspace");
        setId(ACTION_ID);
        setActionDefinitionId(ACTION_ID);
    }

    public void run() {
        EclipseApplication.getInstance().goUp();
    }
}
