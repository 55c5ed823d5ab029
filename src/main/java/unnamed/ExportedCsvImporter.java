/*
 * Sets up an importer for UTF-8 CSV exports by passing the charset, date formatters and a new
 * CsvParser to the AbstractImporter base; the constants hold section labels for contacts, credit
 * cards, login passwords, bookmarks, notes and cards.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.List;

import com.fensalix.bfolders.base.DateFormatters;

public class ExportedCsvImporter extends AbstractImporter {

    private static final String CONTACTS_HEADER = "Contacts:";
    private static final String CREDIT_CARDS_HEADER = "Credit cards:";
    private static final String LOGIN_PASSWORDS_HEADER = "Login passwords:";
    private static final String BOOKMARKS_HEADER = "Bookmarks:";
    private static final String NOTES_HEADER = "Notes:";
    private static final String CARDS_HEADER = "Cards:";

    String header;
    boolean hasData;

    public ExportedCsvImporter(DateFormatters dateFormatters) {
        // The charset is fixed here, not taken from the caller.
        super(Charset.forName("UTF-8"), dateFormatters, new CsvParser());
    }

    private void writeSection (Object item,List path, int depth, int diff) {

    }

	@Override
	protected void saveItems(Object item, List path, ItemSession session) {
		
	}

}
