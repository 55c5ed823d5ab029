package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class SyncAction extends Action {

   public SyncAction() {
      super("Sync");
      this.setImageDescriptor(Activator.getImageDescriptor("icons/stock/RefreshCircle_il_32.png"));
   }

   @Override
   public void run() {
      EclipseApplication.showNewFolderDialog().openSession();
   }
}
