/*
 * Handles a selection by prompting for a new context. When a Guid comes back, it refills the combo
 * from a database session and selects the new context; a null result does nothing. Any exception
 * goes to the application's error handler.
 */
package unnamed;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewerSelectionListener extends SelectionAdapter {
   final RecordFormPage panel;
   private final ShellPart page;
   private final ComboViewer viewer;

   ViewerSelectionListener(final RecordFormPage panel, final ShellPart page, final ComboViewer viewer) {
      this.panel = panel;
      this.page = page;
      this.viewer = viewer;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      Guid c = ViewUtils.promptNewContext(page.composite.getShell());

      if (c != null) {
         try {
            ItemSession cm = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            try {
               panel.fillContextCombo(viewer, cm);
               viewer.setSelection(new StructuredSelection(c));
            } finally {
               // Released in finally, so the session is returned even when refilling the combo
               // fails.
               EclipseApplication.getDatabase().release();
            }

         } catch (Exception ex) {
            EclipseApplication.getInstance().handleError(ex);
         }
      }
   }
}
