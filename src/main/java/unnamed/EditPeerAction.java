package unnamed;

import org.eclipse.jface.action.Action;

class EditPeerAction extends Action {
	
	final SyncDialog editor;
 
	public EditPeerAction(SyncDialog editor) {
		super("Edit");
		this.editor = editor;
	}
	
	/**
	 * Acts on the sync manager of the application.
	 */
	public void run() {
		EclipseApplication.getInstance().getSyncManager().editPeer();
	}

}
