package unnamed;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * LocalizedLabelProvider maps the entry kinds to localized label names.
 * This is done by delegating to ViewUtils.getTypeLabelByName, a static
 * implementation.
 */
class LocalizedLabelProvider extends LabelProvider {

	public String getText(Object element) {
		// Elements must be strings; any other element throws ClassCastException.
		return ViewUtils.getTypeLabelByName((String) element);
	}

}
