/*
 * Settings panel that stacks a warning group, a password-and-confirmation row, and an options
 * group holding an auto-close timeout combo and a restore-backup link. The constructor builds
 * every widget first and only then wraps the combo in a ComboViewer, because the viewer needs the
 * combo to exist. loadAutoCloseValue must run after construction: it fills the viewer with
 * ViewUtils.timeoutOptions and selects the stored idle timeout. The buttons and the link hand
 * their events to listener objects built with this panel.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

public class SecuritySettingsPanel extends Composite {  
	  
	private Composite passwordRow = null;
	private Label passwordLabel = null;
	Text passwordField = null;
	private Label confirmLabel = null;
	Text confirmField = null;
	
	private Group alertGroup = null;
	private Label warningText = null;
	private Label alertIcon = null;
	
	private Group optionsGroup = null;
	private Label autoCloseLabel = null;
	private Combo autoCloseCombo = null;
	private Link restoreLink = null;
	
	ComboViewer autoCloseViewer;
	
	SecuritySettingsPanel(Composite parent) {
		super(parent, SWT.NONE);
		
		initialize();
		
		setupAutoCloseViewer();
	}
	
	void setupAutoCloseViewer() {
		autoCloseViewer = new ComboViewer(autoCloseCombo);
		
		IContentProvider provider = new ArrayContentProvider();
		autoCloseViewer.setContentProvider(provider);
		// ArrayContentProvider turns the Integer array given as input into combo entries, and
		// TimeoutLabelProvider supplies each entry's text.
		autoCloseViewer.setLabelProvider(new TimeoutLabelProvider());
		
		autoCloseViewer.addSelectionChangedListener(new AutoCloseSelectionListener(this));
	}

	void loadAutoCloseValue() {
		// The input must be set before the selection, since the selection is matched by equality
		// against the elements currently in the input; an idle timeout that is not in
		// timeoutOptions leaves the combo showing no selection.
		autoCloseViewer.setInput(ViewUtils.timeoutOptions);
		
		Integer idleTimeout = AppSettings.getInstance2().getIdleTimeout();
		
		autoCloseViewer.setSelection(new StructuredSelection(idleTimeout));
	}
		
	/**
	 * This method initializes this
	 */
	private void initialize() {

		GridLayout layout = new GridLayout();
		// With one column and 20 pixels between rows, the order of the build calls below decides
		// the top-to-bottom order of the sections.
		layout.numColumns = 1;
		layout.verticalSpacing = 20;
		
		setLayout(layout);
		
		buildAlertSection();

		buildPasswordSection();

		buildOptionsSection();
	}

	/**
	 * An index of -1 makes the contribution item append the action's entry at the end of the menu.
	 */
	protected void fillActionMenu(Menu actionMenu, Action action) {
		ActionContributionItem item = new ActionContributionItem(action);
		
		item.fill(actionMenu, -1);
	}

	
	/**
	 * Builds the password and confirmation row.
	 */
	private void buildPasswordSection() {

		GridData passwordFieldData = new GridData();
		passwordFieldData.horizontalAlignment = GridData.FILL;
		passwordFieldData.grabExcessHorizontalSpace = true;
	
		GridData confirmFieldData = new GridData();
		confirmFieldData.horizontalAlignment = GridData.FILL;
		confirmFieldData.grabExcessHorizontalSpace = true;
		
		// Fills the width of its cell in the panel's single column, but claims no extra space
		// itself.
		GridData composite3Data = new GridData();
		composite3Data.horizontalAlignment = GridData.FILL;		
		
		// Three columns give each of the two rows a label, a field that takes the spare width, and
		// a "123" button.
		GridLayout GridLayout2 = new GridLayout();
		GridLayout2.numColumns = 3;

		passwordRow = new Composite(this, SWT.NONE);
		passwordRow.setLayout(GridLayout2);
		passwordRow.setLayoutData(composite3Data);
		passwordLabel = new Label(passwordRow, SWT.NONE);
		passwordLabel.setText("Password:");
		passwordField = new Text(passwordRow, SWT.BORDER | SWT.PASSWORD);
		passwordField.setLayoutData(passwordFieldData);
    	
		Button passwordOptionsButton = new Button(passwordRow, SWT.NONE);
		passwordOptionsButton.addSelectionListener(new PasswordFieldKeypadListener(this));
		passwordOptionsButton.setText("123");
		
		confirmLabel = new Label(passwordRow, SWT.NONE);
		confirmLabel.setText("Confirm password:");
    	
    	confirmField = new Text(passwordRow, SWT.BORDER | SWT.PASSWORD);
    	
    	confirmField.setLayoutData(confirmFieldData);
    	
    	Button confirmOptionsButton = new Button(passwordRow, SWT.NONE);
    	confirmOptionsButton.addSelectionListener(new SecondButtonListener(this));
    	confirmOptionsButton.setText("123");
	}

	/**
	 * Builds the warning group.
	 */
	private void buildAlertSection() {

		GridData annoyanceData = new GridData();
		// SWT.WRAP needs this width hint to break the text; without it the label asks for the
		// whole message on one line.
		annoyanceData.widthHint = 300;
		
		GridLayout GridLayout1 = new GridLayout();
		GridLayout1.numColumns = 2;
		
		alertGroup = new Group(this, SWT.NONE);
		alertGroup.setText("Important");
		alertGroup.setLayout(GridLayout1);
		
		alertIcon = new Label(alertGroup, SWT.NONE);
		// Text and image are exclusive on an SWT Label, so the image set next is what gets shown.
		alertIcon.setText("Label");
		
		// The image is loaded from the classpath; if the resource is missing, the stream is null
		// and the Image constructor throws, so the panel cannot be built.
		alertIcon.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream("/com/fensalix/bfolders/eclipse/dialog/Alert or Warning 2 24 n p.png")));
    	
    	warningText = new Label(alertGroup, SWT.WRAP);
    	warningText.setText("Provide a secure password - avoid dictionary words and short passwords. Note that there is no way to recover lost passwords.");
    	
    	warningText.setLayoutData(annoyanceData);
	}
		/**
	 * Builds the options group.
	 */
	private void buildOptionsSection() {

		GridData composite4Data = new GridData();
		composite4Data.horizontalAlignment = GridData.FILL;
		
		GridLayout GridLayout3 = new GridLayout();
		// The first row holds the label and the combo, and the second holds the link and an empty
		// label.
		GridLayout3.numColumns = 2;
		
		optionsGroup = new Group(this, SWT.NONE);
		optionsGroup.setText("Options");
    	
    	optionsGroup.setLayoutData(composite4Data);
    	
    	optionsGroup.setLayout(GridLayout3);
    	
    	autoCloseLabel = new Label(optionsGroup, SWT.NONE);
    	autoCloseLabel.setText("Auto close database if inactive for:");
    	
    	buildAutoCloseCombo();
		
		restoreLink = new Link(optionsGroup, SWT.NONE);
		restoreLink.setText("<a>Restore a backup</a>");
		
		// Placeholder
		new Label(optionsGroup, SWT.NONE);
		
		restoreLink.addSelectionListener(new RestoreBackupLinkListener(this));
	}

	private void buildAutoCloseCombo() {

		GridData comboData = new GridData();
		comboData.horizontalAlignment = GridData.FILL;
		comboData.grabExcessHorizontalSpace = true;
    	
    	// READ_ONLY limits the value to the entries the viewer adds; the combo is created empty
    	// and only loadAutoCloseValue fills it.
    	autoCloseCombo = new Combo(optionsGroup, SWT.NONE | SWT.READ_ONLY);
    	autoCloseCombo.setLayoutData(comboData);
	}

	/**
	 * Opens a new KeypadDialog under this panel's shell and positions it with showNear relative to
	 * the given text field.
	 */
	protected void handlePasswordEntry(Text anchor) {
		KeypadDialog dialog = new KeypadDialog(getShell());

		dialog.showNear(anchor);
	}
}
