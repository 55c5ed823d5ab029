/*
 * Builds an SWT unlock screen with two alternative entry modes: a masked numeric pad and a text
 * password field. Only one mode is shown after initialization. Digits from the pad build up in
 * typedText, and the mask label shows one asterisk per digit. Enter on the pad, and both the
 * field's listener and the OK button, pass the entry to EclipseApplication.unlockDatabase. The
 * mode buttons store the chosen mode in AppSettings, and initialize, which must run after
 * construction, reads it back, fills the auto-lock combo and wires the pad and settings listeners.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.Callback;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import java.util.EventObject;

import unnamed.AppSettings;
import unnamed.EclipseApplication;
import unnamed.ImageLoader;
import unnamed.ObjectEventListener;
import unnamed.TextInput;
import unnamed.TimeoutLabelProvider;
import unnamed.UiResources;
import unnamed.ViewUtils;

public class UnlockDatabaseComposite extends Composite {
	/**
	 * Digits typed on the pad. The pad listener appends and deletes here, showNumPad empties it,
	 * and updateMask reads only its length.
	 */
	StringBuilder typedText = new StringBuilder();
	private TextInput passwordField;
	ComboViewer autoLockCombo;
	private Composite passwordPanel;
	private Composite numPadPanel;
	private Composite contentPanel;
	private NumPadComposite numPad;
	private CLabel maskLabel;

	/**
	 * Builds the widget tree only. The combo has no input and neither entry panel is hidden until
	 * initialize picks a mode.
	 */
	public UnlockDatabaseComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		setLayout(new GridLayout(1, false));
				
		contentPanel  = new Composite(this, SWT.NONE);
		contentPanel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
	
		GridLayout contentPanelLayout = new GridLayout(1, false);
		contentPanelLayout.verticalSpacing = 0;
		contentPanelLayout.marginWidth = 0;
		contentPanelLayout.marginHeight = 0;
		contentPanel.setLayout(contentPanelLayout);
		// Centered in both directions and grabbing the extra space, so the form stays in the
		// middle of the composite.
		contentPanel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		
		Composite labelPanel = new Composite(contentPanel, SWT.BORDER);
		labelPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		labelPanel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		GridLayout labelPanelLayout = new GridLayout(2, false);
		labelPanelLayout.marginHeight = 0;
		labelPanelLayout.marginWidth = 0;
		labelPanelLayout.verticalSpacing = 0;
		labelPanel.setLayout(labelPanelLayout);
		Label titleLabel = new Label(labelPanel, SWT.NONE);
		GridData titleGridData = new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1);
		titleGridData.horizontalIndent = 5;
		titleLabel.setLayoutData(titleGridData);
		titleLabel.setFont(JFaceResources.getFontRegistry().getBold(
				JFaceResources.BANNER_FONT));
		titleLabel.setAlignment(SWT.CENTER);
		titleLabel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		titleLabel.setText("Unlock Database");

		Label iconLabel = new Label(labelPanel, SWT.NONE);
		GridData iconGridData = new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 1, 1);
		iconGridData.horizontalIndent = 10;
		iconLabel.setLayoutData(iconGridData);
		iconLabel.setImage(ImageLoader.getImage("com.fensalix.bfolders.eclipse",
				"icons/banner/secur_role_wiz.gif"));
		
		// Two columns: the mask label and the "ABC" button share the first row, and the pad spans
		// both columns below them.
		numPadPanel = new Composite(contentPanel, SWT.BORDER);
		numPadPanel.setLayout(new GridLayout(2, false));
		numPadPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		maskLabel = new CLabel(numPadPanel, SWT.BORDER);
		GridData maskItemGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		maskItemGridData.horizontalIndent = 2;
		maskLabel.setLayoutData(maskItemGridData);
		// A placeholder that lasts only until the first updateMask call.
		maskLabel.setText("***");
		
		Button showPasswordButton = new Button(numPadPanel, SWT.NONE);
		showPasswordButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				usePassword();
			}
		});
		showPasswordButton.setText("ABC");
		
		numPad = new NumPadComposite(numPadPanel, SWT.NONE);
		GridData numPadGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		numPad.setLayoutData(numPadGridData);
		
		// Three columns: label, field and "123" button. The auto-lock combo spans the last two
		// columns, and the separator and submit row span all three.
		passwordPanel = new Composite(contentPanel, SWT.BORDER);
		passwordPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		GridLayout passwordPanelLayout = new GridLayout(3, false);
		passwordPanelLayout.marginTop = 10;
		passwordPanelLayout.verticalSpacing = 10;
		passwordPanel.setLayout(passwordPanelLayout);
		
		Label passwordLabel = new Label(passwordPanel, SWT.NONE);
		passwordLabel.setText("Password:");
		
		passwordField = new TextInput(passwordPanel);
		passwordField.addListener(new ObjectEventListener() {
			@Override
			public void handle(EventObject event) {
				submitPassword();
			}
		});
		GridData passwordFieldGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		passwordFieldGridData.widthHint = 150;
		passwordField.setLayoutData(passwordFieldGridData);

		Button showNumPadButton = new Button(passwordPanel, SWT.NONE);
		showNumPadButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				useNumPad();
			}
		});
		showNumPadButton.setText("123");
		
		Label autoLockLabel = new Label(passwordPanel, SWT.NONE);
		autoLockLabel.setText("Auto-lock:");
		
		autoLockCombo = new ComboViewer(passwordPanel, SWT.READ_ONLY);
		autoLockCombo.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The combo input is ViewUtils.timeoutOptions, so the first selected element is
				// cast to Integer and passed to setIdleTimeout.
				IStructuredSelection selection = (IStructuredSelection) autoLockCombo.getSelection();
				Integer timeout = (Integer) selection.getFirstElement(); 
				// An empty selection gives null, so the idle timeout is then left as it was.
				if (timeout != null)
					EclipseApplication.getInstance().setIdleTimeout(timeout.intValue());
			}
		});
		autoLockCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		autoLockCombo.setLabelProvider(new TimeoutLabelProvider());
		autoLockCombo.setContentProvider(new ArrayContentProvider());
		
		Label separator1 = new Label(passwordPanel, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		
		Composite submitPanel = new Composite(passwordPanel, SWT.NONE);
		GridLayout submitPanelLayout = new GridLayout(1, false);
		submitPanel.setLayout(submitPanelLayout);
		submitPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		
		Button submitButton = new Button(submitPanel, SWT.NONE);
		submitButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				submitPassword();
			}
		});
		GridData buttonData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
		buttonData.minimumWidth = 70;
		submitButton.setLayoutData(buttonData);
		submitButton.setText("OK");
		
		Group tipGroup = new Group(this, SWT.NONE);
		tipGroup.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		tipGroup.setText("Tip");
		tipGroup.setLayout(new GridLayout(2, false));
		Label tipIconLabel = new Label(tipGroup, SWT.NONE);
		tipIconLabel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		tipIconLabel.setImage(UiResources.getImage(UnlockDatabaseComposite.class, "Light Bulb On 16 n p.png"));
		
		Label tipTextLabel = new Label(tipGroup, SWT.WRAP);
		tipTextLabel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		GridData tipGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		tipGridData.widthHint = 350;
		tipTextLabel.setLayoutData(tipGridData);
		tipTextLabel.setText("Regularly back up the database and store backups on external location. " +
				"This way you will always have a recent reserve copy in case of hardware or software malfunction.");
	}

	/**
	 * Emptying the buffer first means digits from an earlier session never carry into a new pad
	 * entry.
	 */
	protected void showNumPad() {
		typedText.delete(0, typedText.length());
		updateMask();
		
		passwordPanel.setVisible(false);
		((GridData) passwordPanel.getLayoutData()).exclude = true;
		numPadPanel.setVisible(true);
		((GridData) numPadPanel.getLayoutData()).exclude = false;
		layout();
	}

	/**
	 * Mirrors showNumPad. It leaves typedText alone, which showNumPad empties when the pad
	 * returns, and it clears and focuses the field so the user can type at once.
	 */
	private void showPasswordEntry() {
		passwordPanel.setVisible(true);
		((GridData) passwordPanel.getLayoutData()).exclude = false;
		numPadPanel.setVisible(false);
		((GridData) numPadPanel.getLayoutData()).exclude = true;
		layout();
		passwordField.setText("");
		passwordField.setFocus();
	}

	/**
	 * Switches the view first, then records the choice. The write is bracketed by connect and
	 * disconnect.
	 */
	void usePassword() {
		showPasswordEntry();
		
		AppSettings settings = AppSettings.getInstance2();
		settings.connect();
		settings.setUseNumpad(false);
		settings.disconnect();
	}
	
	void useNumPad() {
		showNumPad();

		AppSettings settings = AppSettings.getInstance2();
		settings.connect();
		settings.setUseNumpad(true);
		settings.disconnect();
	}
	
	/**
	 * Kept in a field so the same instance can be removed on dispose. It reselects the combo
	 * whenever the settings notify a change.
	 */
	Callback refreshListener = new Callback() {
		@Override
		public void execute() {
			selectAutoLockValue();
		}		
	};
		
	/**
	 * Meant to run once. A second call would add a second pad listener and a second settings
	 * listener. The combo input is set before the selection so the stored timeout has an element
	 * to match.
	 */
	void initialize() {
		autoLockCombo.setInput(ViewUtils.timeoutOptions);
		selectAutoLockValue();
		numPad.addNumPadListener(new NumPadComposite.NumPadListener() {
			
			@Override
			public void onKey(NumPadComposite.KeyEvent event) {
				char key = event.getKey();

				// The backspace removes the last typed digit and is ignored on an
				// empty buffer.
				if (key == SWT.BS) {
					if (typedText.length() > 0)
						typedText.deleteCharAt(typedText.length() - 1);
					updateMask();
				} else if (key == '\r') {
					if (!EclipseApplication.getInstance().unlockDatabase(typedText.toString())) {
						typedText.delete(0, typedText.length());
						updateMask();
					}
				} else {
					// Any other key is appended without a check here. For example, 4 then 2 gives
					// the buffer "42" and the mask "**".
					typedText.append(key);
					updateMask();
				}
			}
		});
		
		// The stored setting picks the starting mode; usePassword and useNumPad write the flag
		// back through setUseNumpad.
		if (AppSettings.getInstance2().shouldUseNumpad())
			showNumPad();
		else 
			showPasswordEntry();

		// The dispose listener removes this same instance, so settings changes stop reaching the
		// combo once the composite is gone.
		AppSettings.getInstance2().addListener(refreshListener);
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				AppSettings.getInstance2().removeListener(refreshListener);
			}
		});
	}
	
	/**
	 * The stored idle timeout is wrapped as a one-element selection, so the combo shows the
	 * matching entry of timeoutOptions.
	 */
	final void selectAutoLockValue() {
		Integer timeout = AppSettings.getInstance2().getIdleTimeout();
		autoLockCombo.setSelection(new StructuredSelection(timeout));
	}
	
	/**
	 * Rebuilt on each change from the buffer length alone, so the digits never reach the label.
	 * Four digits give "****", and an empty buffer gives "".
	 */
	final void updateMask() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < typedText.length(); i++)
			sb.append("*");
		maskLabel.setText(sb.toString());
	}
	
	/**
	 * Reads the text field and does nothing more on success. On failure it clears and refocuses
	 * the field. The isDisposed check covers the case where the composite was disposed during the
	 * unlock call.
	 */
	protected void submitPassword() {
		String password = passwordField.getText();
		if (!EclipseApplication.getInstance().unlockDatabase(password)) {
			if (!isDisposed()) {
				passwordField.setText("");
				passwordField.setFocus();
			}
		}
	}
	
	@Override
	public boolean setFocus() {
		return passwordField.setFocus();
	}
}
