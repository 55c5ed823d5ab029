package unnamed;

import java.util.Calendar;

class CalendarUpdateListener implements DateTimeListener {
    final FieldControl binding;
    
    CalendarUpdateListener(FieldControl binding) {
        this.binding = binding;
    }
    
    /**
     * Writes the picked date into the editor's current item and saves the section, all inside
     * one UI-updating session.
     */
    public void onCalendarChanged(Calendar calendar) {
        try {
            ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            
            try {
                Object model = binding.binding.getOwner().getObject();
                binding.accessor.writeValue(calendar, session, model);
                
                binding.binding.save(session);
            }
            finally {
                // The session is closed even when setting the date or saving fails.
                EclipseApplication.getDatabase().release();
            }
        }
        catch (Exception e) {
            // Errors go to the handler instead of propagating to the calendar widget.
            EclipseApplication.getInstance().handleError(e);
        }
        
    }
}
