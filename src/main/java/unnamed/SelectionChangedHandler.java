package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Writes the newly selected element to the binder's field inside a
 * UI-updating session, then saves the section.
 */
class SelectionChangedHandler implements ISelectionChangedListener {
	final FieldControl binder;

	SelectionChangedHandler(FieldControl binder) {
		this.binder = binder;
	}

	public void selectionChanged(SelectionChangedEvent evt) {
		IStructuredSelection sel = (IStructuredSelection) evt.getSelection();

		Object mid = sel.getFirstElement();

		// An empty Guid counts as no selection, so the editor receives null.
		if ((mid instanceof Guid) && (((Guid) mid).isEmpty())) {
			mid = null;
		}

		// release runs even when the write or save throws. Any failure, including one from
		// acquire, goes to the error handler.
		try {
			ItemSession ps = EclipseApplication.getDatabase().acquire(
					CommandSource.UI_UPDATING);
			try {
				Object current = binder.binding.getOwner().getObject();
				binder.accessor.writeValue(mid, ps, current);
				binder.binding.save(ps);
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (Exception e) {
			EclipseApplication.getInstance().handleError(e);
		}
	}
}
