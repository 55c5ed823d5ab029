package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * The viewer's elements must be Integers; the first selected one becomes the idle timeout. A
 * stored timeout that is not listed selects nothing and is kept.
 */
class AutoCloseSelectionListener implements ISelectionChangedListener {
    final SecuritySettingsPanel owner;
	AutoCloseSelectionListener(SecuritySettingsPanel owner) {
		this.owner = owner;
	}
	public void selectionChanged(SelectionChangedEvent e) {
        IStructuredSelection sel = (IStructuredSelection)owner.autoCloseViewer.getSelection();
        Integer obj = (Integer) sel.getFirstElement();
        if (obj != null)
            EclipseApplication.getInstance().setIdleTimeout(obj.intValue());
    }
}
