/*
 * Modal SWT dialog that shows license status and offers buying, entering a key or continuing in
 * limited mode. show builds the widgets, sets panel visibility from LicenseManager, centers the
 * shell over its parent and runs its own event loop until the shell is disposed. Entering a key
 * stores it in the plugin preference store, reloads the license and refreshes the panels. The buy
 * button's data holds the address that buyLicense opens, and an active promotion swaps it.
 */
package unnamed;

import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.eclipse.Activator;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LicenseDialog extends Dialog {
	protected Object result;
	protected Shell shell;
	private Label promoLabel;
	private Label statusLabel;
	private Composite promoPanel;
	private Composite buttonPanel;
	private Composite keyPanel;
	private Button closeButton;
	private Button buyButton;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public LicenseDialog(Shell parent) {
		super(parent, SWT.NONE);
		setText("License info");
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object show() {
		// createContents must run first, since updateControls uses the labels, panels and buttons
		// it creates.
		createContents();
		updateControls();

		Rectangle pb = getParent().getBounds();
		// Centers over the parent: a parent at x 100 and width 800 with a 400-wide shell gives x =
		// 100 + (800 - 400) / 2 = 300.
		int x = pb.x + (pb.width - shell.getSize().x) / 2;
		int y = pb.y + (pb.height - shell.getSize().y) / 2;
		shell.setLocation(x, y);
		shell.open();
		
		Display display = getParent().getDisplay();
		
		// Blocks here, dispatching events, until the shell is disposed, for example by closeShell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return result;
	}
	
	private void updateControls() {

		statusLabel.setText(LicenseManager.getStatusText());		
		
		boolean hasLicense = LicenseManager.isLicensed();

		// Licensed users see only the key and close panel, others only the buy, key and
		// limited-mode buttons; exclude also drops the hidden panel from the layout so it takes no
		// space.
		keyPanel.setVisible(hasLicense);
		((GridData)keyPanel.getLayoutData()).exclude = !hasLicense;
		
		buttonPanel.setVisible(!hasLicense);
		((GridData)buttonPanel.getLayoutData()).exclude = hasLicense;
		
		// The promotion is hidden and the default buy address restored on every call, so
		// showPromotion alone decides whether the offer appears.
		promoPanel.setVisible(false);
		((GridData)promoPanel.getLayoutData()).exclude = true;
		
		buyButton.setData("http://www.vendor.example/buy/");		
		
		showPromotion();
		
		if (hasLicense)
			closeButton.forceFocus();
		else
			buyButton.forceFocus();
		
        // Relayout and pack after the visibility changes so the shell resizes to the panels left
        // showing.
        shell.layout();
        shell.pack();		
	}
	
	/**
	 * Shows the offer only to unlicensed users whose install came by the cutoff, and only while
	 * the current time lies in the promotion window, with all bounds in UTC.
	 */
	void showPromotion() {
		
		if (LicenseManager.isLicensed())
			return;
		
		TimeZone utc = TimeZone.getTimeZone("UTC");

		long installAt = LicenseManager.getInstallTime();
		// An install time of zero gives no offer.
		if (installAt == 0)
			return;
		
		Calendar install = Calendar.getInstance();
		install.setTimeInMillis(installAt);

		// promo only available for users who installed by this date
		Calendar promoCutoff = Calendar.getInstance(utc);
		// Calendar months are zero-based.
		promoCutoff.set(2012, 11, 31, 23, 59);
		
		if (install.after(promoCutoff))
			return;
		
		Calendar promoEnd = Calendar.getInstance(utc);
		promoEnd.set(2013, 2, 31, 23, 59);

		Calendar promoStart = Calendar.getInstance(utc);
		promoStart.set(2013, 1, 15, 0, 0);
		
		Calendar now = Calendar.getInstance(utc);
		
		if (now.before(promoStart) || now.after(promoEnd))
			return;
		
		promoLabel.setText("Limited time offer: Get B-Folders 3 at just $9.95\n" +
					"(only 1/3 of its standard price of $29.95 - a full 66% off!)");
		// Points buyLicense at the promotion address instead of the default.
		buyButton.setData("http://www.vendor.example/promo/s13/");
		promoPanel.setVisible(true);
		((GridData)promoPanel.getLayoutData()).exclude = false;

	}
		
	protected void enterLicenseKey() {
		String licenseKey = loadLicenseKey();
		LicenseKeyDialog keyDialog = new LicenseKeyDialog(shell);
		keyDialog.key = licenseKey;
		// The key dialog starts with the stored key, or empty text if reading failed; only OK
		// saves.
		if (keyDialog.open() == IDialogConstants.OK_ID) {
			saveLicenseKey(keyDialog.key);
			// Reloaded before updateControls so the panels reflect the new key; this runs even if
			// saving reported an error.
			LicenseManager.loadLicense();
			updateControls();
		}		
	}
	
	protected void buyLicense() {
		
		try {
			// If launching fails, the address is shown in a message so the user can open it by
			// hand.
			Program.launch((String) buyButton.getData());
		} catch (Throwable t) {
			MessageDialog.openInformation(
					shell, 
					"Buy a license",
					"Please visit this address to buy a license " + buyButton.getData());
		}
		
	}
	
	protected void closeShell() {
		shell.dispose();
	}
	
	private void saveLicenseKey(String key) {
		try {
			BaseUtils.writeLicenseKey(Activator.getDefault().getPreferenceStore(), key);
		} catch (IOException e) {
			MessageDialog.openError(shell, "Saving license key failed", e.getMessage());
		}
	}

	private static String loadLicenseKey() {		
		String key = "";		
		try {
			key = BaseUtils.readLicenseKey(Activator.getDefault().getPreferenceStore());
		} catch (IOException e) {
			// keep the empty default
		}
		return key;
	}
	
	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Application modal: other windows of the application take no input while it is open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setSize(450, 300);
		shell.setText("License Info");
		shell.setLayout(new GridLayout(1, false));

		Composite statusPanel = new Composite(shell, SWT.BORDER);
		statusPanel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		statusPanel.setLayout(new GridLayout(1, false));
		
		GridData limitedData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		// Preferred width hint of 350 pixels for the status panel.
		limitedData.widthHint = 350;
		statusPanel.setLayoutData(limitedData);
		
		statusLabel = new Label(statusPanel, SWT.NONE);
		statusLabel.setFont(UiResources.getFont("Segoe UI", 12, SWT.NORMAL));
		statusLabel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		// Placeholder; updateControls replaces it with LicenseManager's status text.
		statusLabel.setText("The trial period has expired");	

		promoPanel = new Composite(shell, SWT.BORDER);
		promoPanel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		promoPanel.setLayout(new GridLayout(1, false));
		
		promoPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		promoLabel = new Label(promoPanel, SWT.NONE);
		promoLabel.setForeground(UiResources.getColor(0, 100, 0));
		promoLabel.setFont(UiResources.getFont("Segoe UI", 12, SWT.NORMAL));
		promoLabel.setBackground(UiResources.getColor(SWT.COLOR_WHITE));
		promoLabel.setText("Special offer!");	
		
		buttonPanel = new Composite(shell, SWT.NONE);
		buttonPanel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		// Three equal-width columns, one per button.
		buttonPanel.setLayout(new GridLayout(3, true));
		
		buyButton = new Button(buttonPanel, SWT.NONE);
		buyButton.addSelectionListener(new DelegateSelectionAdapter(this));
		buyButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		buyButton.setBounds(0, 0, 75, 25);
		buyButton.setText("Buy a license");
		
		Button btnEnterLicense = new Button(buttonPanel, SWT.NONE);
		btnEnterLicense.addSelectionListener(new AltDelegateSelectionAdapter(this));
		btnEnterLicense.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnEnterLicense.setBounds(0, 0, 75, 25);
		btnEnterLicense.setText("License key");
		
		Button btnContinue = new Button(buttonPanel, SWT.NONE);
		btnContinue.addSelectionListener(new LimitedModeListener(this));
		btnContinue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		btnContinue.setBounds(0, 0, 75, 25);
		btnContinue.setText("Limited mode");		
		
		keyPanel = new Composite(shell, SWT.NONE);
		keyPanel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Two equal columns for the key and close buttons.
		keyPanel.setLayout(new GridLayout(2, true));
		
		Button btnKey = new Button(keyPanel, SWT.NONE);
		btnKey.addSelectionListener(new LicenseKeyButtonListener(this));
		btnKey.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnKey.setText("License Key");
		
		closeButton = new Button(keyPanel, SWT.NONE);
		closeButton.addSelectionListener(new CloseListener(this));
		closeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		closeButton.setText("Close");		
		
	}
}
