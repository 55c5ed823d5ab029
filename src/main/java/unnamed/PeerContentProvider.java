/*
 * Feeds a JFace structured viewer the current filter list from the shared ViewState on every
 * request, whatever the viewer's input is.
 */
package unnamed;

import com.fensalix.bfolders.base.ViewState;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class PeerContentProvider implements IStructuredContentProvider {

	final SyncDialog owner;
	
	PeerContentProvider(SyncDialog owner) {
		this.owner = owner;
	}

	public Object[] getElements(Object arg) {
		return ViewState.getInstance().getFilters().toArray();
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		
}
