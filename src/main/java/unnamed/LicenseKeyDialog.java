package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class LicenseKeyDialog extends Dialog {

    String key;
    LicenseKeyPanel panel;

    public LicenseKeyDialog(Shell shell) {
        super(shell);
        // The return code starts as CANCEL until a button changes it.
        setReturnCode(Dialog.CANCEL);
    }
    
    protected Control createDialogArea(Composite parent) {
        getShell().setText("License key");
        panel = new LicenseKeyPanel(parent, this);
        panel.keyField.setText(key);
        return panel;
    }

    protected void okPressed() {
        // Reading must come before super.okPressed, which closes the dialog and disposes the
        // panel's widgets.
        key = panel.keyField.getText();
        super.okPressed();
    }
}
