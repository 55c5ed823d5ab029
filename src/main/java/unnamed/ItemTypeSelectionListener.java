/*
 * Records the newly selected item type on the import dialog and rebuilds its preview.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class ItemTypeSelectionListener implements ISelectionChangedListener {

	final ImportDialog page;
	
	ItemTypeSelectionListener(ImportDialog page) {
		this.page = page;
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		// Only the first selected element is used, and it must be a String for the cast to
		// succeed.
		page.itemType = (String)selection.getFirstElement();
		// Runs after the field is set, so the preview reads the new type.
		page.readPreview();
	}
	
}
