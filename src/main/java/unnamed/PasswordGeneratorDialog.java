/*
 * Lets the user choose character classes and a length, previews a generated password and returns
 * both the password and the choices. The choices travel as a settings string. The constructor's
 * string is applied to the widgets in create, and okPressed encodes the widgets back into
 * settings. Each widget listener is given this dialog. getGeneratedPassword returns the last
 * preview shown, so each regeneration replaces it.
 */
package unnamed;

import com.fensalix.bfolders.base.BaseUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

public class PasswordGeneratorDialog extends Dialog {
	private Button lowercaseButton;
	private Button uppercaseButton;
	private Button digitsButton;
	private Button symbolsButton;
	private CLabel previewLabel;
	private Scale lengthScale;
	private Label lengthLabel;
	private Group lengthGroup;

	/**
	 * Replaced on each updatePreview; after OK it holds the password last shown.
	 */
	private String generatedPassword;

	/**
	 * Format is "<length>-<flags>" with flags taken from N, U, L and S, for example "20-NUL".
	 */
	private String settings;
	private Group passwordGroup;
	private Button generateButton;

	/**
	 * Create the dialog.
	 * @param parentShell
	 * @param settings 
	 */
	public PasswordGeneratorDialog(Shell parentShell, String settings) {
		super(parentShell);
		this.settings = settings;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
		// The cast holds because Dialog's own dialog area uses a GridLayout.
		gridLayout.makeColumnsEqualWidth = true;
		
		Group characterGroup = new Group(container, SWT.NONE);
		characterGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		characterGroup.setText("Characters");
		characterGroup.setLayout(new GridLayout(4, false));
		
		lowercaseButton = new Button(characterGroup, SWT.CHECK);
		lowercaseButton.addSelectionListener(new LowercaseToggleListener(this));
		lowercaseButton.setText("a-z");
		
		uppercaseButton = new Button(characterGroup, SWT.CHECK);
		uppercaseButton.addSelectionListener(new UppercaseToggleListener(this));
		uppercaseButton.setText("A-Z");
		
		digitsButton = new Button(characterGroup, SWT.CHECK);
		digitsButton.addSelectionListener(new DigitsToggleListener(this));
		digitsButton.setText("0-9");
		
		symbolsButton = new Button(characterGroup, SWT.CHECK);
		symbolsButton.addSelectionListener(new SymbolsToggleListener(this));
		symbolsButton.setText("!@#$");
		
		lengthGroup = new Group(container, SWT.NONE);
		lengthGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lengthGroup.setText("Length");
		lengthGroup.setLayout(new GridLayout(2, false));
		
		lengthScale = new Scale(lengthGroup, SWT.NONE);
		lengthScale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lengthScale.addSelectionListener(new LengthScaleListener(this));
		lengthScale.setMaximum(99);
		// Together with the maximum above, lengths run from 4 to 99.
		lengthScale.setMinimum(4);
		
		lengthLabel = new Label(lengthGroup, SWT.NONE);
		lengthLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		// Placeholder text only; applySettings sets the real length during create.
		lengthLabel.setText("89");
		
		passwordGroup = new Group(container, SWT.NONE);
		passwordGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		passwordGroup.setText("Password");
		passwordGroup.setLayout(new GridLayout(2, false));
		
		previewLabel = new CLabel(passwordGroup, SWT.BORDER);
		GridData gd_previewLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_previewLabel.widthHint = 300;
		previewLabel.setLayoutData(gd_previewLabel);
		previewLabel.setText("Preview");
		
		generateButton = new Button(passwordGroup, SWT.NONE);
		generateButton.addSelectionListener(new GenerateButtonListener(this));
		generateButton.setText("Generate");

		return container;
	}

	protected void updatePreview() {
		int length = lengthScale.getSelection();
		lengthLabel.setText(String.valueOf(length));
		// Laying out again lets the group resize the label when the digit count changes, for
		// example from 9 to 10.
		lengthGroup.layout();
		// The arguments go in the order digits, lowercase, uppercase, symbols, which differs from
		// the order of the buttons.
		generatedPassword = BaseUtils.generatePassword(length, digitsButton.getSelection(), lowercaseButton.getSelection(), uppercaseButton.getSelection(), symbolsButton.getSelection());
		previewLabel.setText(generatedPassword);
	}
	
	/**
	 * Flags are appended in the fixed order N, U, L, S, so a length of 16 with digits and symbols
	 * checked gives "16-NS".
	 */
	protected String encodeSettings() {
		StringBuilder sb = new StringBuilder();
		sb.append(lengthScale.getSelection());
		sb.append("-");
		if(digitsButton.getSelection()) 
			sb.append('N');
		if(uppercaseButton.getSelection())
			sb.append('U');
		if(lowercaseButton.getSelection())
			sb.append('L');
		if(symbolsButton.getSelection())
			sb.append('S');
		return sb.toString();
	}
	
	protected void applySettings(String settings) {
		// An empty or malformed string falls back to the defaults. "16-" splits to just ["16"]
		// because split drops trailing empty strings, so settings saved with no class checked also
		// reload as the defaults. A non-numeric length makes Integer.valueOf throw
		// NumberFormatException.
		String[] components = settings.split("-");
		
		if(components.length == 2) {
			Integer length = Integer.valueOf(components[0]);
			lengthScale.setSelection(length);
			lengthLabel.setText(String.valueOf(length));
			digitsButton.setSelection(components[1].contains("N"));
			uppercaseButton.setSelection(components[1].contains("U"));
			lowercaseButton.setSelection(components[1].contains("L"));
			symbolsButton.setSelection(components[1].contains("S"));
		} else {
			// Defaults are a length of 20 with digits, upper case and lower case, and no symbols.
			int defaultLength = 20;
			lengthScale.setSelection(defaultLength);
			lengthLabel.setText(String.valueOf(defaultLength));
			digitsButton.setSelection(true);
			uppercaseButton.setSelection(true);
			lowercaseButton.setSelection(true);
			symbolsButton.setSelection(false);
		}
	}
	
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(539, 369);
	}

	public String getGeneratedPassword() {
		return generatedPassword;
	}

	/**
	 * Holds the constructor's string until OK is pressed, then the encoded widget state.
	 */
	public String getSettings() {
		return settings;
	}
	
	@Override
	public void create() {
		super.create();
		// pack sizes the shell to its contents once super.create has built them.
		getShell().pack();
		getShell().setText("Password Generator");
		
		// Settings are applied before updatePreview, so the first preview uses the restored length
		// and classes.
		applySettings(settings);
		updatePreview();
	}

	@Override
	protected void okPressed() {
		// Must run before super.okPressed, which closes the dialog and disposes the widgets that
		// this reads.
		settings = encodeSettings();
		super.okPressed();
	}
}
