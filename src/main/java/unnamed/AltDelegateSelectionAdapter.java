/*
 * Forwards any selection of the widget it listens to into the given dialog's enterLicenseKey,
 * ignoring the event details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AltDelegateSelectionAdapter extends SelectionAdapter {
	AltDelegateSelectionAdapter(LicenseDialog target) {
		this.target = target;
	}

	final LicenseDialog target;
	
	@Override
	public void widgetSelected(SelectionEvent arg0) {
		target.enterLicenseKey();	
	}
}
