package unnamed;

import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class CopyUsernameAction extends RetargetAction {

    public static final String COPY_USERNAME_ID = "com.fensalix.bfolders.copyUsername";

    public CopyUsernameAction(IWorkbenchWindow window) {
        super(COPY_USERNAME_ID, "Copy &username");
        IPartService service = window.getPartService();
        // Listening to part activation is how the action finds the active part's handler; without
        // it the action stays disabled.
        service.addPartListener(this);
    }
}
