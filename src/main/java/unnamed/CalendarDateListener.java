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
	            // The date is written to the item of the current selection.
	            Object property = control.context.getSelection().getItem();
	            control.dateField.setDate(value, session, property);
	            
                // Refreshes inside the same session, before release, so the view shows the new
                // date.
                control.context.refresh(session);
	        }
	        finally {
	        	EclipseApplication.getDatabase().release();
	        }
		}
		catch (Exception e) {
			// Any failure goes to the controller.
			EclipseApplication.showNewFolderDialog().handleError(e);
		}
	}
}
