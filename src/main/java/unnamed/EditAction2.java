package unnamed;

import org.eclipse.jface.action.Action;

class EditAction2 extends Action {
	
	final SyncDialog editor;
 
	public EditAction2(SyncDialog editor) {
		super("Edit");
		this.editor = editor;
	}
	
	/**
	 * Acts on the data store of the dialog from showNewFolderDialog.
	 */
	public void run() {
		NewFolderDialog dialog = EclipseApplication.showNewFolderDialog();
		dialog.getDataStore().selectItem();
	}

}
