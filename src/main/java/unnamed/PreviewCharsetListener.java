/*
 * Stores the charset chosen in a selection viewer on the import dialog and rebuilds the preview
 * with it.
 */
package unnamed;

import java.nio.charset.Charset;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class PreviewCharsetListener implements ISelectionChangedListener {

	final ImportDialog page;
	
	PreviewCharsetListener(ImportDialog page) {
		this.page = page;
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		// Takes only the first selected element, which must be a Charset for the cast to succeed.
		page.charset = (Charset)selection.getFirstElement();
		page.readPreview();
	}
	
}
