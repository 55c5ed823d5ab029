package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name, host and port of a manually added peer. With setPeer it edits that peer in
 * place; otherwise getPeer returns a new unresolved peer after OK.
 */
public class PeerDialog extends Dialog {

    Peer peer;
    ServerForm form;

    public PeerDialog(Shell shell) {
        super(shell);
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public Peer getPeer() {
        return peer;
    }

    protected Control createDialogArea(Composite parent) {
        getShell().setText("Peer");
        form = new ServerForm(parent, 0);
        if (peer != null) {
            form.nameText.setText(peer.label);
            form.hostText.setText(peer.host);
            form.portText.setText(String.valueOf(peer.port));
        }
        return form;
    }

    protected void okPressed() {
        // An invalid port keeps the dialog open after parsePort's error box.
        int port = DesktopSyncManager.parsePort(getShell(), form.portText.getText().trim());
        if (port < 0) {
            return;
        }
        String name = form.nameText.getText().trim();
        String host = form.hostText.getText().trim();
        if (peer == null) {
            peer = Peer.createUnresolved(name, host, port);
        } else {
            peer.label = name;
            peer.host = host;
            peer.port = port;
        }
        super.okPressed();
    }
}
