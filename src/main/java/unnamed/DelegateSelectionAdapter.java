/*
 * Forwards any selection of the widget it listens to into the given dialog's buyLicense, ignoring
 * the event details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DelegateSelectionAdapter extends SelectionAdapter {
	DelegateSelectionAdapter(LicenseDialog target) {
		this.target = target;
	}

	final LicenseDialog target;
	
	@Override
	public void widgetSelected(SelectionEvent arg0) {
		target.buyLicense();	
	}
}
