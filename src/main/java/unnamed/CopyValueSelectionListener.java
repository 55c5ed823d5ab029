package unnamed;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Copies the item's title, as formatted by the part's data source and date formatters, to the
 * clipboard.
 */
class CopyValueSelectionListener implements SelectionListener {
	
	final RecordFormPage panel;
	private final ShellPart part;

	CopyValueSelectionListener(RecordFormPage panel, ShellPart part) {
		this.panel = panel;
		this.part = part;
	}

	public void widgetSelected(SelectionEvent event) {
		try {
            ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            String value;
            try {
				value = part.dataSource.getTitle(session, panel.item, part.dateFormatters);
            }
            finally {
            	// Released in finally, so the session is freed even when getTitle throws; copying
            	// happens only after release.
            	EclipseApplication.getDatabase().release();
            }
			EclipseApplication.showNewFolderDialog().copyValue(value);
		}
		catch (Exception e) {
			EclipseApplication.showNewFolderDialog().handleError(e);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
