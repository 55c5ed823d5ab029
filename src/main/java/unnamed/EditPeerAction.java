package unnamed;

import org.eclipse.jface.action.Action;

class EditPeerAction extends Action {
	
	final SyncDialog editor;
 
	public EditPeerAction(SyncDialog editor) {
		super("Edit");
		this.editor = editor;
	}
	
	/**
	 * Acts on the data store of the dialog from showNewFolderDialog.
	 */
	public void run() {
		EclipseApplication.showNewFolderDialog().getDataStore().editPeer();
	}

}
