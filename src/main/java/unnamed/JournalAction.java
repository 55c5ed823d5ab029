/*
 * Action with its own icon that asks the application singleton to create a new "jla:Journal" item
 * each time it runs.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class JournalAction extends Action {
       
  /**
   * Creates the action for a new journal.
   * 
   */
    public JournalAction() {
        super("J&ournal");
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/Notebook2_il_16.png"));
    }

    /**
     * @see IAction#run()
     */
    public void run() {
        EclipseApplication.getInstance().createItem("jla:Journal");
    }

}
