/*
 * Singleton data source for a folder-like container of task contexts: it always reports the title
 * "Task Contexts" and the FOLDER cell type, prepares nothing, and accepts only children of type
 * jla:TaskContext.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * This is a container for contexts
 *
 */
public class TaskContextListType  extends DataSource
{
	public static final String TYPE_ID = "jla:TaskContextList";
	
	/**
	 * Not assigned in this class, so getDefinition returns null unless same-package code sets it.
	 */
	TypeDefinition descriptor;
	
	private static TaskContextListType instance;
	

	private TaskContextListType()
	{
	}

	public static TaskContextListType getInstance()
	{
		if (instance == null)
			instance = new TaskContextListType();
		return instance;
	}

	@Override
	public String getTitle(ItemSession store, Object parent, DateFormatters dates) {
		return "Task Contexts";
	}

	@Override
	public String getTypeName()
	{
		return TYPE_ID;
	}

	@Override
	void prepare(ItemSession store, Object parent) {
	}

	@Override
	public CellType getCellType(ItemSession store, Object parent, DateFormatters dates) {
		return CellType.FOLDER;
	}

	@Override
	public TypeDefinition getDefinition() {
		return descriptor;
	}

	@Override
	public boolean accepts( String type )
	{
		if ( "jla:TaskContext".equals(type) )
			return true;
		return false;
	}
}
