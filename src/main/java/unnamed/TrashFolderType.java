package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Trash icon toggles from trash full to trash empty.
 */
public class TrashFolderType extends DataSource {
	public static final String typeId = "jla:Trash";
	
	TypeDefinition folder;
	private static TrashFolderType instance;
	
	private TrashFolderType() {		
	}

	/**
	 * Single shared instance, created on the first call.
	 */
	public static TrashFolderType getInstance() {
		if ( instance == null ) {
			instance = new TrashFolderType();
		}
		
		return instance;
	}

	@Override
	public String getTitle(ItemSession om, Object item, DateFormatters dateRegistry) {
		return "Trash";
	}

	@Override
	public String getTypeName() {
		return typeId;
	}

	@Override
	void prepare(ItemSession model, Object container) {
		
	}
	
	@Override
	public CellType getCellType(ItemSession om, Object item, DateFormatters dateRegistry) {

		// Only the model's trash folder gets a trash icon
		Object trash = DatabaseSchema.getTrash(om);
		// Compared by identity, so only the model's own trash object gets a trash icon. Any other
		// item yields null.
		if ( trash != item ) {
			return null;
		}

		// Get children count for current trash folder
		if ( om.getChildIterator(item).getCount() == 0 ) {
			return CellType.TRASH_EMPTY;
		}
		else {
			return CellType.TRASH_FULL;
		}

	}
	
	@Override
	public TypeDefinition getDefinition() {
		return folder;
	}

	@Override
	public boolean accepts(String typeName) {
		// Accepts every type name.
		return true;
	}
	
}
