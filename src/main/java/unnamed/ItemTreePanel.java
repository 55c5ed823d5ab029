/*
 * Wraps a RecordFormPage: populate builds it for a session and refresh reactivates it, so populate
 * must come first.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * Shows the fields of the selected item through a RecordFormPage.
 */
public class ItemTreePanel extends EditorComposite {

	private Menu menu;
	private RecordFormPage page;

	public ItemTreePanel( Composite parent, Menu menu ) {
		super( parent, SWT.NONE );
		this.menu = menu;
	}

	@Override
	protected void populate( ItemSession session ) {
		// Uses the inherited readOnly flag and the menu from the constructor.
		page = new RecordFormPage( this, readOnly, menu );
		page.populate( session );
	}

	@Override
	public void refresh() {
		page.activate();
	}
}
