/*
 * Singleton type for task lists, which may hold tasks and nested task lists. Its definition has a
 * single strong title field, and the shown title comes from the item's jlas:title. countItems and
 * isComplete recurse through nested lists, and getCellType compares the counted children with the
 * total to pick empty, complete or incomplete.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class TaskListType  extends SortableItem {
	public static final String TYPE_ID = "jla:TaskList";
	
	TypeDefinition descriptor;
	
	private static TaskListType instance;
	

	private TaskListType() {


		FieldDef[] fields = {
			new TextFieldDefinition("jlas:title", "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG),
		};
		descriptor = new TypeDefinition(TaskListType.TYPE_ID, "Task list", true, CellType.TASKLIST_INCOMPLETE, null, fields);
	}

	public static TaskListType getInstance()
	{
		if (instance == null)
			instance = new TaskListType();
		return instance;
	}

	@Override
	public String getTitle(ItemSession store, Object parent, DateFormatters dates) {
		return DatabaseSchema.getStringOrEmpty(parent, "jlas:title", store);
	}

	@Override
	public String getTypeName() {
		return TYPE_ID;
	}

	@Override
	void prepare(ItemSession store, Object parent) {}
	
	/**
	 * Counts completed tasks, complete nested lists and every child of any other type; for example
	 * a done task, an open task and a note give 2.
	 */
	public static int countItems(ItemSession store, Object parent, DateFormatters dates) {
		int result = 0;
		ValueAccessor it = store.getChildIterator(parent);
		while (it.isEnabled()) {
			Object c = it.getValue();
			String type = store.getTypeName(c);
			boolean counted = false;
			if ( "jla:Task".equals(type) ) {
				TaskState rt = TaskType.getInstance().getTaskState(store, c, dates);
				counted = rt.isCompleted();
			} else if (TYPE_ID.equals(type)) {
				counted = isComplete(store, c, dates);
			} else {
				counted = true;
			}
			if (counted)
				result++;			
		}
		return result;
	}

	public static boolean isComplete(ItemSession store, Object parent, DateFormatters dates) {
		ValueAccessor it = store.getChildIterator(parent);
		int len = it.getCount();
		// A list with no children gives 0 == 0, so an empty nested list counts as complete.
		if (countItems(store, parent, dates) == len) {
			return true;
		}
		return false;
	}
	
	@Override
	public CellType getCellType(ItemSession store, Object parent, DateFormatters dates) {
		ValueAccessor it = store.getChildIterator(parent);
		int len = it.getCount();
		int c = countItems(store, parent, dates);
		// EMPTY also covers lists whose children are all uncounted: two open tasks give c = 0 and
		// so EMPTY, not INCOMPLETE.
		if (c == 0) {
			return CellType.TASKLIST_EMPTY;
		}
		else {
			if (len == c)
				return CellType.TASKLIST_COMPLETE;
			else
				return CellType.TASKLIST_INCOMPLETE;
		}
	}


	@Override
	public TypeDefinition getDefinition() {
		return descriptor;
	}

	@Override
	public boolean accepts(String type) {
		if ( "jla:Task".equals(type) 
			 || TaskListType.TYPE_ID.equals(type) ) {
			return true;
		} else {
			return false;
		}
	}

}
