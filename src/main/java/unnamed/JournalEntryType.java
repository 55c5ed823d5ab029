/*
 * Defines the journal-entry item type as a shared singleton with a title, a date-and-time "When"
 * field and notes. prepare stamps each new entry with the current time, and getTitle then formats
 * that time as a short date before the title.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;
import java.util.Calendar;
import java.util.Date;

public class JournalEntryType extends DataSource {
	public static final String TYPE_NAME = "jla:JEntry";

	public static final String TITLE = "jlas:title";
	public static final String WHEN = "jla:when";
	
	/**
	 * Built on the first getInstance call and reused after that.
	 */
	private static JournalEntryType instance;
	
	private TypeDefinition definition;
	
	private JournalEntryType() {
		FieldDef[] fieldDefs = new FieldDef[] {
				new TextFieldDefinition(TITLE, "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG),
				new TextFieldDefinition(WHEN, "When", EditMode.EDIT_MODE_ONLY, FieldKind.DATE_AND_TIME),
				new TypedField( "Notes", true, CellType.NOTE ), new NamedField( "jla:HasNote" ),
		};

		definition = new TypeDefinition( TYPE_NAME, "Journal entry", true, CellType.JOURNAL_ENTRY, null, fieldDefs );
	}

	public static JournalEntryType getInstance() {
		if (instance == null) {
			instance = new JournalEntryType();
		}

		return instance;
	}
	
	/**
	 * Calendar.getInstance yields the current time in the default zone and locale, so each new
	 * entry starts dated now.
	 */
	protected void prepare(ItemSession session, Object item) {
		session.setDateProperty( item, JournalEntryType.WHEN, Calendar.getInstance() );
	}
	

	public String getTypeName() {
		return TYPE_NAME;
	}

	public TypeDefinition getDefinition() {
		return definition;
	}

	/**
	 * Produces "short date - title". It reads WHEN without a null check, and prepare sets WHEN
	 * on new entries.
	 */
	public String getTitle( ItemSession session, Object item, DateFormatters context ) {
		Calendar calendar = session.getDateProperty(item, WHEN);
		
		Date date = calendar.getTime();
		return context.shortDateFormat.format( date ) + " - " + DatabaseSchema.getStringOrEmpty(item, JournalEntryType.TITLE, session);
	}

	/**
	 * Entries share one cell type regardless of their contents.
	 */
	public CellType getCellType(ItemSession session, Object item, DateFormatters context) {
		return CellType.JOURNAL_ENTRY;
	}

	public boolean accepts( String name ) {
		return false;
	}
}
