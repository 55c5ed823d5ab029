/*
 * Singleton item type for folders that defines one strong, edit-only title field. The root folders
 * object gets a fixed title, and every other folder reads its stored title. The cell style depends
 * on whether the view's current strategy accepts the folder and whether the folder has children.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.ViewState;

public class FolderType extends SortableItem {
	public static final String TYPE_NAME = "jla:Folder"; //$NON-NLS-1$
	
	private TypeDefinition definition;
	
	private FolderType() {
		FieldDef[] fieldDefs = new FieldDef[] { 			
				new TextFieldDefinition(
						"jlas:title", //$NON-NLS-1$
						"Title", //$NON-NLS-1$
						EditMode.EDIT_MODE_ONLY, 
						FieldKind.TITLE, 
						Emphasis.STRONG) };

		definition = new TypeDefinition(TYPE_NAME, "Folder", true, CellType.FOLDER, null, fieldDefs); //$NON-NLS-1$
	}

	@Override
	public String getTitle(ItemSession session, Object folder, DateFormatters context) {		
		// The root is recognised by reference identity with the session's folders object.
		if( DatabaseSchema.getFolders( session ) == folder )
			return "Folders"; //$NON-NLS-1$
		
		return DatabaseSchema.getStringOrEmpty(folder, "jlas:title", session); //$NON-NLS-1$		
	}
	
	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}
	

	/**
	 * Folders need no preparation, so the method does nothing.
	 */
	@Override
	void prepare(ItemSession session, Object object) {

	}
	
	@Override
	public CellType getCellType(ItemSession session, Object object, DateFormatters formatters) {
		// Objects that the current view strategy rejects get null, meaning no cell type.
		if( ViewState.getInstance().getStrategy().accepts(object, session)) {
			if( DatabaseSchema.getFolders( session ) == object )
				return CellType.B_FOLDERS;
			
			// A folder with zero children gets the empty-folder style.
			if( session.getChildIterator( object ).getCount() == 0 )
				return CellType.FOLDER_EMPTY;			
			return CellType.FOLDER;
		}
		
		return null;
	}

	@Override
	public TypeDefinition getDefinition() {
		return definition;
	}

	private static SortableItem INSTANCE = null;

	public static SortableItem getInstance() {
		// Created on the first call and reused afterwards.
		if( INSTANCE == null )
			INSTANCE = new FolderType();
		return INSTANCE;
	}
	
	@Override
	public boolean accepts(String typeName) {
		// Rejects only the task-context type name and accepts every other name, including null.
		if( "jla:TaskContext".equals(typeName)) //$NON-NLS-1$
			return false;
		return true;
	}
}
