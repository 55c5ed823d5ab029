/*
 * Modal error dialog that shows a short summary beside the system error icon, with a read-only
 * multi-line detail text below it. The widgets are built in createDialogArea and are filled in
 * only after super.createContents has built them. "Copy to clipboard" copies the detail text and
 * leaves the dialog open, while "Close" shuts it.
 */
package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog used to display a error messages
 */
public class ErrorDialog extends Dialog {

    /**
     * Offset from CLIENT_ID so it cannot clash with JFace's standard button ids such as CANCEL_ID.
     */
    private static final int COPY_BUTTON_ID = IDialogConstants.CLIENT_ID + 1;
    private Text detailText;
    private Label summaryLabel;
    private String detail;
    private String summary;
    private Label iconLabel;

    /**
     * Default constructor
     * 
     * @param parentShell
     *            parent shell
     */
    public ErrorDialog(Shell parentShell, String summary, String detail) {
        super(parentShell);
        this.detail = detail;
        this.summary = summary;
    }

    /**
     * @{inheritDoc}
     */
    protected Control createContents(Composite parent) {
        // The super call runs createDialogArea and createButtonsForButtonBar, so the labels and
        // text exist before they are filled below.
        Control contents = super.createContents(parent);
        detailText.setText(detail);
        summaryLabel.setText(summary);
        iconLabel.setImage(parent.getDisplay().getSystemImage(SWT.ICON_ERROR));
        getShell().setText("Error");
        return contents;
    }

    /**
     * Only the detail string goes to the clipboard, not the summary; every other id takes the
     * default handling, which closes the dialog for CANCEL_ID.
     */
    protected void buttonPressed(int buttonId) {
        if (buttonId == COPY_BUTTON_ID) {
            ViewUtils.copyText(getShell().getDisplay(), detail);
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        Composite headerComposite = new Composite(composite, SWT.NONE);
        headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        headerComposite.setLayout(new GridLayout(2, false));

        iconLabel = new Label(headerComposite, SWT.NONE);
        iconLabel.setBounds(0, 0, 55, 15);
        // Placeholder text; createContents replaces it with the system error image.
        iconLabel.setText("Icon");

        summaryLabel = new Label(headerComposite, SWT.WRAP);
        summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        summaryLabel.setBounds(0, 0, 55, 15);
        summaryLabel.setText("Message");

        // Takes all the spare space in both directions, so the detail area grows with the dialog.
        detailText = new Text(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
        detailText.setEditable(false);
        detailText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        return composite;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // The copy button is the default button, so pressing Enter copies instead of closing.
        createButton(parent, COPY_BUTTON_ID, "Copy to clipboard", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "Close", false);
    }

    protected Point getInitialSize() {
        return new Point(450, 300);
    }
}
