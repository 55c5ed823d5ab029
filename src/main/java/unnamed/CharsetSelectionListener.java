/*
 * Keeps the owning charset chooser dialog's selectedCharset field in step with a viewer's
 * selection by storing the first selected element.
 */
package unnamed;

import java.nio.charset.Charset;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class CharsetSelectionListener implements ISelectionChangedListener {
final CharsetChooserDialog dialog;

CharsetSelectionListener(CharsetChooserDialog dialog) {
	this.dialog = dialog;
}
public void selectionChanged(SelectionChangedEvent e) {
	// The cast assumes the viewer holds Charset objects. An empty selection stores null.
	dialog.selectedCharset=(Charset)((IStructuredSelection)e.getSelection()).getFirstElement();
}
}
