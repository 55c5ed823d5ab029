package unnamed;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewerSelectionListener extends SelectionAdapter {
   final Panel panel;
   private final Page page;
   private final ComboViewer viewer;

   ViewerSelectionListener(final Panel panel, final Page page, final ComboViewer viewer) {
      this.panel = panel;
      this.page = page;
      this.viewer = viewer;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      Guid c = ViewUtils.promptNewContext(page.composite.getShell());

      if (c != null) {
         try {
            ItemSession cm = EclipseApplication.getDatabase().lock(CommandSource.UI_UPDATING);
            try {
               Panel.refreshContexts(panel, viewer, cm);
               viewer.setSelection(new StructuredSelection(c));
            } finally {
               EclipseApplication.getDatabase().unlock();
            }

         } catch (Exception ex) {
            EclipseApplication.showNewFolderDialog().handleError(ex);
         }
      }
   }
}
