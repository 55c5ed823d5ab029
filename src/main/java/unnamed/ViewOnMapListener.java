package unnamed;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Shows the field's value, as formatted with the part's date formatters, on a map.
 */
class ViewOnMapListener implements SelectionListener {
	
	final RecordFormPage panel;
	private final ShellPart part;

	ViewOnMapListener(RecordFormPage panel, ShellPart part) {
		this.panel = panel;
		this.part = part;
	}

	public void widgetSelected(SelectionEvent event) {
		try {
            ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            String value;
            try {
				value = part.key.formatValue(session, panel.key, part.field);
            }
            finally {
            	// Released in finally, so the session is freed even when formatValue throws; the map
            	// opens only after release.
            	EclipseApplication.getDatabase().release();
            }
			EclipseApplication.getInstance().openMap(value);
		}
		catch (Exception e) {
			EclipseApplication.getInstance().handleError(e);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
