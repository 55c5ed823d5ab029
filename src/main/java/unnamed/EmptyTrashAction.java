package unnamed;

import org.eclipse.jface.action.Action;

public class EmptyTrashAction extends Action {
       
  /**
   * Creates the action that empties the trash.
   * 
   */
    public EmptyTrashAction() {
        // The ampersand makes "m" the mnemonic.
        super("E&mpty trash...");
    }

    /**
     * @see IAction#run()
     */
    public void run() {
        // run delegates to confirmEmptyTrash and does not empty the trash itself.
        EclipseApplication.getInstance().confirmEmptyTrash();
    }

}
