/*
 * Menu action labelled Agenda whose run asks the EclipseApplication singleton to open its main
 * folder; AGENDA_ID serves as both its action id and its command definition id.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

public class AgendaMenuAction extends Action {
	
    public static final String AGENDA_ID = "com.fensalix.bfolders.actions.agenda";  

    public AgendaMenuAction(IWorkbenchWindow window) {  
        super("&Agenda");
        this.window = window;
        
        setId(AGENDA_ID);
        setActionDefinitionId(AGENDA_ID);
    }  
  
    public void run() {
		EclipseApplication.getInstance().openMainFolder();
    }
    
    IWorkbenchWindow window;
}
