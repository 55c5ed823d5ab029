package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionButtonListener extends SelectionAdapter {

		final OptionalDatePicker picker;

		ActionButtonListener(final OptionalDatePicker picker) {
			super();
			this.picker = picker;
		}

		/**
		 * Any selection of the button makes the picker notify its listeners.
		 */
		public void widgetSelected(final SelectionEvent evt) {
			this.picker.notifyListeners();
		}

	}
