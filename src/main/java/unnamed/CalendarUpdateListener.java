package unnamed;

import java.util.Calendar;

class CalendarUpdateListener implements CalendarListener2 {
    final FieldControl binding;
    
    CalendarUpdateListener(FieldControl binding) {
        this.binding = binding;
    }
    
    /**
     * Writes the picked date into the editor's current item and refreshes the editor, all inside
     * one UI-updating session.
     */
    public void onCalendarChanged(Calendar calendar) {
        try {
            ItemSession session = EclipseApplication.getDatabase().openSession(CommandSource.UI_UPDATING);
            
            try {
                Object model = binding.editor.getInput().getItem();
                binding.accessor.setDate(calendar, session, model);
                
                binding.editor.refresh(session);
            }
            finally {
                // The session is closed even when setting the date or refreshing fails.
                EclipseApplication.getDatabase().closeSession();
            }
        }
        catch (Exception e) {
            // Errors go to the handler instead of propagating to the calendar widget.
            EclipseApplication.showNewFolderDialog().handleError(e);
        }
        
    }
}
