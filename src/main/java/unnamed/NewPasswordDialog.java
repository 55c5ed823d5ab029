/*
 * Title-area dialog that collects a password and its confirmation for a new database through a
 * SecuritySettingsPanel. okPressed checks that the two entries match and have at least four
 * characters; on failure it clears both fields and refocuses the first, otherwise it hands the
 * password to the application to create the database. Cancel and closing the window both shut down
 * the whole workbench.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class NewPasswordDialog extends TitleAreaDialog {

    static final String PASSWORDS_MISMATCH_MESSAGE =
            "Passwords do not match.";
    static final String SHORT_PASSWORD_MESSAGE =
            "Password must have at least 4 characters.";

    SecuritySettingsPanel panel;
    Image bannerImage;

    public NewPasswordDialog(Shell parent) {
        super(parent);
        // Cancel is the default return code, so any close path that never sets another code
        // reports cancel.
        setReturnCode(IDialogConstants.CANCEL_ID);
        // The dialog owns this banner image: close disposes it, so it must not be shared with
        // other widgets.
        bannerImage = Activator.getImageDescriptor(
                "icons/banner/banner-repository-settings.gif")
                .createImage();
    }

    @Override
    public boolean close() {
        bannerImage.dispose();
        return super.close();
    }

    @Override
    protected Control createDialogArea(
            Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        panel = new SecuritySettingsPanel(composite);
        applyDialogFont(panel);
        panel.loadAutoCloseValue();
        setTitleImage(bannerImage);
        setTitle("New Database");
        setMessage("Provide a password for the new database.");
        return composite;
    }

    @Override
    public void create() {
        super.create();
        // Packing after creation sizes the shell to the panel's preferred size instead of the
        // default dialog size.
        getShell().pack();
    }

    @Override
    protected void okPressed() {
        String p1 = panel.passwordField.getText();
        String p2 = panel.confirmField.getText();
        // Mismatch is checked before length, so two different short passwords get the mismatch
        // message, not the length one.
        if (!p1.equals(p2)) {
            MessageDialog.openError(
                    getShell(), "", PASSWORDS_MISMATCH_MESSAGE);
            panel.confirmField.setText("");
            panel.passwordField.setText("");
            panel.passwordField.setFocus();
            return;
        }
        if (p1.length() < 4) {
            MessageDialog.openError(
                    getShell(), "", SHORT_PASSWORD_MESSAGE);
            panel.confirmField.setText("");
            panel.passwordField.setText("");
            panel.passwordField.setFocus();
            return;
        }
        // super.okPressed is not called, so this method neither sets the OK return code nor closes
        // the dialog itself.
        EclipseApplication.getInstance().createDatabase(p1);
    }

    /**
     * Closing through the window frame is treated like cancel: the workbench shuts down instead of
     * the dialog just returning.
     */
    protected void handleShellCloseEvent() {
        EclipseApplication.getInstance().closeWorkbench();
    }

    protected void cancelPressed() {
        EclipseApplication.getInstance().closeWorkbench();
    }
}
