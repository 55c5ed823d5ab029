package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewFolderAction extends Action {
    
    public static final String NEW_FOLDER_ID = "com.fensalix.bfolders.newFolder";
    
    public NewFolderAction() {
        super("&Folder...");
        setId(NEW_FOLDER_ID);
        // Sharing the id with the command definition lets key bindings for NEW_FOLDER_ID trigger
        // this action.
        setActionDefinitionId(NEW_FOLDER_ID);
        setImageDescriptor(
            Activator.getImageDescriptor("icons/stock/FolderOpened_Yellow_il_16.png")
        );
    }
    
    public void run() {
        EclipseApplication.getInstance().createItem("jla:Folder");
    }
}
