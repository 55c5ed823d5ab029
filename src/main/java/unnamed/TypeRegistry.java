/*
 * Fills a static map from type name to DataSource during class initialisation by registering
 * sixteen singletons, and find looks an entry up by name. Registration order matters only when two
 * sources share a type name.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Single point at which all types are registered.
 * 
 */
public class TypeRegistry 
{
	private static Map registry = new HashMap();
	static {
		register( BookmarkKind.getInstance() );
		register( CardItemType.getInstance() );
		register( ContactCardType.getInstance() );
		register( CreditCardEntryType.getInstance() );
		register( FolderType.getInstance() );
		register( NoteType.getNoteInstance() );
		register( PasswordEntryType.getInstance() );
		register( TaskType.getInstance() );
		register( TaskListType.getInstance() );
		register( TaskContextType.getInstance() );
		register( TaskContextListType.getInstance() );
		register( TrashFolderType.getInstance() );
		register( GenericItemType.getInstance() );
		register( JournalType.getInstance() );
		register( JournalEntryType.getInstance() );
		register( HasNoteType.getInstance() );
	}
	
	private static void register(DataSource source) {
		// HashMap.put overwrites, so a later source with an equal type name replaces the earlier
		// one.
		registry.put( source.getTypeName(), source );
	}

	public static DataSource  find(String id) {
		// Returns null for an unknown id, and also for null, since HashMap allows lookups with a
		// null key. Example: find(PasswordEntryType.TYPE_ID) returns the source registered under
		// that name.
		return (DataSource) registry.get(id);
	}
	
 }
