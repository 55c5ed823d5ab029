package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Passes the newly selected element to the binder's editor inside a
 * UI-updating session, then refreshes the viewer.
 */
class SelectionChangedHandler implements ISelectionChangedListener {
	final FieldBinder binder;

	SelectionChangedHandler(FieldBinder binder) {
		this.binder = binder;
	}

	public void selectionChanged(SelectionChangedEvent evt) {
		IStructuredSelection sel = (IStructuredSelection) evt.getSelection();

		Object mid = sel.getFirstElement();

		// An empty Guid counts as no selection, so the editor receives null.
		if ((mid instanceof Guid) && (((Guid) mid).isEmpty())) {
			mid = null;
		}

		// endSession runs even when update or refresh throws. Any failure, including one from
		// beginSession, goes to the error handler.
		try {
			ItemSession ps = EclipseApplication.getDatabase().beginSession(
					CommandSource.UI_UPDATING);
			try {
				Object current = binder.viewer.getContext().getValue();
				binder.editor.update(mid, ps, current);
				binder.viewer.refresh(ps);
			} finally {
				EclipseApplication.getDatabase().endSession();
			}
		} catch (Exception e) {
			EclipseApplication.showNewFolderDialog().handleError(e);
		}
	}
}
