package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * The viewer's elements must be Integers; the first selected one becomes the sync interval.
 */
class SelectionChangeHandler implements ISelectionChangedListener {
    final SecuritySettingsPanel owner;
	SelectionChangeHandler(SecuritySettingsPanel owner) {
		this.owner = owner;
	}
	public void selectionChanged(SelectionChangedEvent e) {
        IStructuredSelection sel = (IStructuredSelection)owner.autoCloseViewer.getSelection();
        Integer obj = (Integer) sel.getFirstElement();
        EclipseApplication.showNewFolderDialog().setSyncInterval(obj.intValue());
    }
}
