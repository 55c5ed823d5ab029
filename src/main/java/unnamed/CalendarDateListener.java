package unnamed;

import java.util.Calendar;

class CalendarDateListener implements CalendarListener {
	
	final FieldControl control;

	CalendarDateListener(FieldControl control) {
		this.control = control;
	}

	public void dateSelected(Calendar value) {
		try {
	        ItemSession session = EclipseApplication.getSessionManager().acquire(CommandSource.UI_UPDATING);
            try {
	            // The date is written to the item of the current selection.
	            Object property = control.context.getSelection().getItem();
	            control.dateField.setDate(value, session, property);
	            
                // Refreshes inside the same session, before release, so the view shows the new
                // date.
                control.context.refresh(session);
	        }
	        finally {
	        	EclipseApplication.getSessionManager().release();
	        }
		}
		catch (Exception e) {
			// Any failure goes to the controller.
			EclipseApplication.getController().handleError(e);
		}
	}
}
