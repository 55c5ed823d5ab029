/*
 * Builds an SWT composite with labelled text fields for a server's name, host and port in a
 * two-column grid; the text fields are package-visible so same-package code reads and fills them
 * directly.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Form with name, host and port fields of a server.
*/
public class ServerForm extends Composite {
	
	private Label nameLabel = null;
	private Label hostLabel = null;
	private Label portLabel = null;
	Text nameText = null;
	Text hostText = null;
	Text portText = null;
	

	public ServerForm(Composite parent, int style) {
		super(parent, style);
		buildControls();
	}

	/**
	 * This method initializes all controls. 
	 *
	 */
	private void buildControls() {
		
		// fixed widths of the text fields
		GridData ldNameText = new GridData();
		ldNameText.widthHint = 150;
		GridData ldHostText = new GridData();
		ldHostText.widthHint = 150;
		GridData ldPortText = new GridData();
		ldPortText.widthHint = 150;
		
		GridLayout gridLayout = new GridLayout();
		// Two columns pair each label with the text created right after it, so creation order sets
		// the rows: name, host, port.
		gridLayout.numColumns = 2;

		nameLabel = new Label(this, SWT.NONE);
		nameLabel.setText("Name:");
		nameText = new Text(this, SWT.BORDER);
		nameText.setLayoutData(ldNameText);
		
		hostLabel = new Label(this, SWT.NONE);
		hostLabel.setText("IP address (or Host name):");
		hostText = new Text(this, SWT.BORDER);
		hostText.setLayoutData(ldHostText);
		
		portLabel = new Label(this, SWT.NONE);
		portLabel.setText("Port:");
		portText = new Text(this, SWT.BORDER);
		portText.setLayoutData(ldPortText);
		
		this.setLayout(gridLayout);
		// Initial size of 393 by 200 pixels; a parent's layout can still change it.
		this.setSize(new org.eclipse.swt.graphics.Point(393,200));

	}
}
