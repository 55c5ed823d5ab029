/*
 * Modal title-area dialog that asks for the current password and a new one typed twice, checks the
 * input locally, and then hands the change to the application singleton. createDialogArea builds
 * the panel whose three text fields okPressed later reads, so the form field can only be used once
 * the dialog has been created. The dialog stays open until the change succeeds or the user
 * cancels.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ChangePasswordDialog extends TitleAreaDialog {

    ChangePasswordPanel form;
    
    public ChangePasswordDialog(Shell parentShell) {
        super(parentShell);
        // The return code starts as CANCEL, and okPressed never changes it.
        this.setReturnCode(CANCEL);
    }
    
    @Override
    public void create() {
        super.create();
        Shell shell=getShell();
        // Packing after creation sizes the shell to the panel's preferred size.
        shell.pack();        
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite=(Composite)super.createDialogArea(parent);
        form=new ChangePasswordPanel(composite,SWT.NONE);
        applyDialogFont(form);
        setTitle("Change Password");
        setMessage("Provide the current and a new password.");
                        
        return composite;
    }
    
    @Override
    protected void okPressed() {
        String newPassword=form.newPasswordText.getText();
        String confirmPassword=form.confirmPasswordText.getText();
        String currentPassword=form.currentPasswordText.getText();

        // The checks run in order: empty current password, then mismatch, then length. Each
        // failure shows a message, focuses a field and returns without closing.
        if (currentPassword.length()==0) {
            MessageDialog.openInformation(getShell(),"","You need to provide the current password.");
            form.currentPasswordText.setFocus();
            return;            
        }

        if (!newPassword.equals(confirmPassword)) {
            MessageDialog.openInformation(getShell(),"","Passwords do not match.");
            form.newPasswordText.setText("");
            form.confirmPasswordText.setText("");
            form.newPasswordText.setFocus();
            return;
        }
        
        // Length is counted in chars, so "abc" fails and "abcd" passes. On failure both fields are
        // cleared, so the user must type the new password twice again.
        if (newPassword.length()<4) {
            MessageDialog.openInformation(getShell(),"","Password must have at least 4 characters.");
            form.newPasswordText.setText("");
            form.confirmPasswordText.setText("");
            form.newPasswordText.setFocus();
            return;            
        }
        
        // A false result is reported as a wrong current password, and the dialog stays open for
        // another try.
        if (EclipseApplication.getInstance().changePassword(currentPassword,newPassword)) {
            MessageDialog.openInformation(getShell(),"","Password changed successfully.");
            ChangePasswordDialog.this.close();
        } else {
            MessageDialog.openInformation(getShell(),"","The password you entered is incorrect. Letters in passwords must be typed using the correct case.");
        }
    }
}
