/*
 * Composite that shows a "License Key:" label above a bordered, multi-line text field with both
 * scroll bars. The field is package-visible, and the LicenseKeyDialog passed in is kept in
 * context.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LicenseKeyPanel extends Composite {  

	private Label keyLabel = null;
	
	LicenseKeyDialog context;
	
	Text keyField = null;
	
	public LicenseKeyPanel(Composite parent, LicenseKeyDialog context) {
		super(parent, SWT.NONE);

		this.context = context;
		
		initialize();
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridData keyFieldData = new GridData();
		// These hints ask the grid for a 500 by 100 pixel field, and the default one-column
		// GridLayout stacks the label above it.
		keyFieldData.widthHint = 500;
		keyFieldData.heightHint = 100;
		
		keyLabel = new Label(this, SWT.NONE);
		keyLabel.setText("License Key:");
		keyField = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    	
    	keyField.setLayoutData(keyFieldData);
    	
		setLayout(new GridLayout());
		// This is only the initial size, and a parent layout may resize the panel.
		setSize(new Point(561, 224));
	}
}
