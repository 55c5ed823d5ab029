/*
 * Builds a three-column password-change form: a warning row first, then one row per password field
 * holding a label, a masked text field and a keypad button. Children are placed in the grid in
 * creation order, so that order decides where each one lands. Each of the three buttons gets its
 * own listener built with this panel. openKeypad shows a KeypadDialog next to a given text field.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 *  Panel with the "Current Password", "New Password" and
 *  "Confirm New Password" fields, each followed by a keypad button,
 *  and a warning icon and text about restoring old backups.
 */
public class ChangePasswordPanel extends Composite {

	private Label currentPasswordLabel = null;
	/**
	 * The three text fields are package-visible, unlike the labels, and SWT.PASSWORD masks what is
	 * typed into them.
	 */
	Text currentPasswordText = null;
	private Label newPasswordLabel = null;
	Text newPasswordText = null;
	private Label confirmPasswordLabel = null;
	Text confirmPasswordText = null;
	private Composite warningPanel = null;
	private Label warningIcon = null;
	private Label warningText = null;

	public ChangePasswordPanel(Composite parent, int style) {
		super(parent, style);
		initControls();
	}

	private void initControls() {
		// Each text field gets its own GridData, because SWT layout data must not be shared
		// between controls; FILL stretches the field across its column.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		// Three columns match the label, text field and keypad button in each password row.
		gridLayout.numColumns = 3;
		
		// The warning panel is created first and spans two columns, so it opens the first row.
		buildWarningPanel();
		
		// This empty label fills the third cell of the first row, beside the two-column warning
		// panel; without it the current-password label would land there and shift every later row.
		new Label(this, SWT.NONE);
		currentPasswordLabel = new Label(this, SWT.NONE);
		currentPasswordLabel.setText("Current Password:");
		currentPasswordText = new Text(this, SWT.PASSWORD | SWT.BORDER);
		currentPasswordText.setLayoutData(gridData2);
		
		Button passButton1 = new Button(this, SWT.NONE);
		passButton1.addSelectionListener(new CurrentPasswordKeypadListener(this));
		passButton1.setText("123");
		
		newPasswordLabel = new Label(this, SWT.NONE);
		newPasswordLabel.setText("New Password:");
		newPasswordText = new Text(this, SWT.PASSWORD | SWT.BORDER);
		newPasswordText.setLayoutData(gridData1);
		
		Button passButton2 = new Button(this, SWT.NONE);
		passButton2.addSelectionListener(new NewPasswordKeypadListener(this));
		passButton2.setText("123");
		
		confirmPasswordLabel = new Label(this, SWT.NONE);
		confirmPasswordLabel.setText("Confirm New Password:");
		confirmPasswordText = new Text(this, SWT.PASSWORD | SWT.BORDER);
		confirmPasswordText.setLayoutData(gridData);
		
		// The layout is only applied when the composite is laid out, so setting it here, among the
		// child creations, does not change where they are placed.
		this.setLayout(gridLayout);
		this.setSize(new Point(401, 209));
		// This is still the last child created, so it lands in the third column of the confirm
		// row.
		Button passButton3 = new Button(this, SWT.NONE);
		passButton3.addSelectionListener(new ConfirmPasswordKeypadListener(this));
		passButton3.setText("123");
	}
	
	/**
	 * The keypad dialog is parented to this panel's shell and positioned near the given field.
	 */
	protected void openKeypad(Text pass) {
		KeypadDialog kd = new KeypadDialog(getShell());
		kd.showNear(pass);
	}

	private void buildWarningPanel() {
		GridData gridData1 = new GridData();
		// The width hint gives the SWT.WRAP label a fixed width, so the warning text wraps instead
		// of widening the panel.
		gridData1.widthHint = 250;
		GridLayout pnl2GridLayout = new GridLayout();
		pnl2GridLayout.numColumns = 2;
		GridData gridData = new GridData();
		// A span of two fills the first two cells of the outer three-column grid.
		gridData.horizontalSpan = 2;
		warningPanel = new Composite(this, SWT.NONE);
		warningPanel.setLayoutData(gridData);
		warningPanel.setLayout(pnl2GridLayout);
		warningIcon = new Label(warningPanel, SWT.NONE);
		warningIcon.setText("Label");
		// The icon is read as a classpath resource; the leading slash resolves the path from the
		// classpath root.
		warningIcon.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(), getClass()
				.getResourceAsStream("/com/fensalix/bfolders/eclipse/dialog/Alert or Warning 2 24 n p.png")));
		warningText = new Label(warningPanel, SWT.WRAP);
		warningText.setText("Please note that restoring an old backup will require providing the old password.");
		warningText.setLayoutData(gridData1);
	}

}
