/*
 * Writes a date picked in a calendar onto the object behind the control's binding and saves it,
 * all inside one acquired database session; any exception goes to the application's error handler.
 */
package unnamed;

import java.util.Calendar;

class CalendarDateListener implements CalendarListener {
	
	final FieldControl control;

	CalendarDateListener(FieldControl control) {
		this.control = control;
	}

	public void dateSelected(Calendar value) {
		try {
	        ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            try {
	            Object property = control.binding.getOwner().getObject();
	            control.accessor.writeValue(value, session, property);
	            
                // Saves inside the same session, before release, so the edit counts as a change.
                control.binding.save(session);
	        }
	        finally {
	        	// In finally, so the session is freed even when the write or save throws.
	        	EclipseApplication.getDatabase().release();
	        }
		}
		catch (Exception e) {
			EclipseApplication.getInstance().handleError(e);
		}
	}
}
