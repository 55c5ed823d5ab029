/*
 * Supplies a viewer's label text: a FieldSpec shows its getKind value, a NotesField shows its
 * title, and anything else, null included, shows an empty string.
 */
package unnamed;

import org.eclipse.jface.viewers.LabelProvider;

class ItemLabelProvider extends LabelProvider {
		final ImportDialog dialog;

		ItemLabelProvider(final ImportDialog dialog) {
			super();
			this.dialog = dialog;
		}

		public String getText(final Object item) {
			if (item instanceof FieldSpec) {
				FieldSpec def = (FieldSpec) item;
				return def.getKind();
			}
			if (item instanceof NotesField) {
				NotesField summary = (NotesField) item;
				return summary.getTitle();
				
			}
			return "";
		}
	}
