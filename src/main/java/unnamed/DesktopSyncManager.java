/*
 * Desktop flavour of the sync engine. It ties a progress listener to the application database for
 * as long as the base engine is started, and shows a firewall warning once per install location.
 * It also opens PeerDialog to add or edit peers and pushes the resulting list back through
 * replaceItems. Several methods cast host to EclipseApplication, so the controller given to the
 * constructor must be one.
 */
package unnamed;

import com.fensalix.bfolders.base.AbstractFolderController;
import com.fensalix.bfolders.base.SyncManager;
import com.fensalix.bfolders.base.ViewState;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;

public class DesktopSyncManager extends SyncManager {
   private static final String PREFS_NODE = "com.fensalix.bfolders.setupdata";

   private static final String INSTALL_PATH_KEY = "installPath";

   ProgressListener listener = new SyncProgressListener(this);

   public DesktopSyncManager(AbstractFolderController host) {
      super(host);
   }

   @Override
   public void start() {
      super.start();
      // The listener is added after super.start() and removed before super.stop(), so it is
      // attached only while the base engine is started.
      EclipseApplication.getDatabase().addListener(this.listener);
   }

   @Override
   public void stop() {
      EclipseApplication.getDatabase().removeListener(this.listener);
      super.stop();
   }

   private Shell activeShell() {
      return ((EclipseApplication)this.host).workbenchWindow.getShell();
   }

   @Override
   protected void showNetworkWarning() {
      // The install location URL is the key. A stored value that differs, or is empty on a first
      // run, triggers the warning, and the URL is then stored so the warning is not shown again
      // for that location.
      String installPath = Platform.getInstallLocation().getURL().toString();

      IEclipsePreferences prefs = new ConfigurationScope().getNode(PREFS_NODE);
      String storedPath = prefs.get(INSTALL_PATH_KEY, "");
      if (!installPath.equals(storedPath)) {
         MessageDialog.openWarning(activeShell(), "Network activty",
               "B-Folders is about to enable the sync engine for the first time. " +
               "If you have a firewall program, it is likely to trigger a pop-up " +
               "window. In order to allow synchronization and discovery features, " +
               "please allow B-Folders to access the network (unblock it).");
         prefs.put(INSTALL_PATH_KEY, installPath);
         try {
            prefs.flush();
         } catch (BackingStoreException ex) {
         }
      }

   }

   /**
    * Returns the parsed port. If the text is not an integer, as with "abc", or if isValidPort
    * rejects the number, it shows an error dialog and returns -1, so callers test for -1.
    */
   public static int parsePort(Shell shell, String port) {
      int portInt;
      try {
         portInt  = Integer.parseInt(port);
      } catch (NumberFormatException ex) {
         MessageDialog.openError(shell, "Error", "Invalid port number");
         return -1;
      }
      if (!isValidPort(portInt)) {
         MessageDialog.openError(shell, "Error", "Invalid port number");
         return -1;
      }
      return portInt;
   }

   @Override
   protected String getPlatformName() {
      return "Desktop";
   }

   @Override
   protected boolean isChangeTrackingEnabled() {
      return true;
   }

   public void editPeer() {
      host.refresh();
      // The peer comes from the view's current filter; nothing happens when no filter is set or
      // when its useInetAddress flag is set.
      Peer peer = ViewState.getInstance().getFilter();
      if (peer != null && !peer.useInetAddress) {
         PeerDialog dlg = new PeerDialog(((EclipseApplication)host).getShell());
         dlg.setPeer(peer);
         int result = dlg.open();
         if (result == Dialog.OK) {
            // The settings' peer list is pushed back only when the dialog returns OK; Cancel
            // leaves the engine untouched.
            replaceItems(AppSettings.getInstance2().getItems());
         }

      }
   }

   public void addPeer() {
      host.refresh();
      PeerDialog peerDialog = new PeerDialog(((EclipseApplication)host).getShell());
      int result = peerDialog.open();
      if (result == Dialog.OK) {
         Peer peer = peerDialog.getPeer();
         // The new peer is appended to the list returned by AppSettings, and that same list is
         // handed to replaceItems.
         List<Peer> peers = AppSettings.getInstance2().getItems();
         peers.add(peer);
         replaceItems(peers);
      }
   }
}
