package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects open tasks for one context. A null context collects open tasks with no context, or
 * whose context is no longer in the task context list.
 */
public class TaskFilter implements RecordHandler {
	
	private Guid context;
	private List results = new ArrayList();
	
	public TaskFilter(Guid context) {
		super();
		this.context = context;
	}

	public void handle(Object item, DateFormatters formatters, ItemSession sess) {
		
		boolean matches = matches(item, formatters, sess);
				
		if (matches) {
			results.add(item);
		}
	}

	private boolean matches(Object item, DateFormatters formatters, ItemSession s) {
		
		// is it a task?
		if ("jla:Task".equals(s.getTypeName(item))) {
			
			// if task is not completed
			TaskType tt = TaskType.getInstance();
			TaskState st = tt.getTaskState(s, item, formatters);
			if (st.isOpen()) {
				// now get context of the task
				Guid c = s.getIdProperty(item, "jla:context");  //$NON-NLS-1$
				if (context == null) {
					if (c == null) {
						// match if task has no context that exists
						return true;
					}
					// A context id that is set but cannot be found counts as no context.
					if (DatabaseSchema.findChildById(c, s) == null) {
						return true;
					}
				} else {
					if (context.equals(c)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the live list of matches, which grows with each handle call.
	 */
	public List getFieldNames() {
		return results;
	}
}
