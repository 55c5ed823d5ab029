package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Offers the item types a delimited file can be imported as.
 */
class ItemTypeContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return DelimitedFormat.defaultTypes;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
