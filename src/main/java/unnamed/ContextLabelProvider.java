/*
 * Turns a context Guid into a label: an empty id shows a placeholder, an id that no longer
 * resolves shows another, and any other id shows the context type's title.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;
import org.eclipse.jface.viewers.LabelProvider;

public class ContextLabelProvider extends LabelProvider {
	DateFormatters context = AppSettings.getInstance2().openSession();
	
	@Override
	public String getText(Object arg0) {
		try {
			ItemSession si = EclipseApplication.getDatabase().acquire( CommandSource.USER_COMMAND );
			try {
				Guid id = (Guid)arg0;
				if( id.isEmpty() )
					return "(No context)"; //$NON-NLS-1$
				
				Object context = DatabaseSchema.findChildById( id, si );
				if( context == null )
					return "(Deleted context)"; //$NON-NLS-1$
				return TaskContextType.getInstance().getTitle( si, context, this.context );
			} finally {
				// The release sits in finally, so the early returns still pair it with the acquire
				// above.
				EclipseApplication.getDatabase().release();
			}
		} catch (AppException e) {
			// On failure the error is reported and an empty label is shown.
			EclipseApplication.getInstance().handleError(e);
			return ""; //$NON-NLS-1$
		}		
	}	
}
