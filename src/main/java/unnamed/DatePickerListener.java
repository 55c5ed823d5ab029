package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatePickerListener extends SelectionAdapter {

		final OptionalDatePicker picker;

		DatePickerListener(final OptionalDatePicker picker) {
			super();
			this.picker = picker;
		}

		/**
		 * Any selection in the date widget makes the picker notify its listeners.
		 */
		public void widgetSelected(final SelectionEvent evt) {
			this.picker.notifyListeners();
		}

	}
