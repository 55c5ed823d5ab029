package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.KeyManagerProvider;
import com.fensalix.bfolders.base.ViewState;

/**
 * A new database in a temporary folder, and the import run the way FileImporter runs it: one
 * session, parseFile, then save. The samples are in src/test/resources/unnamed/import.
 */
abstract class ImportTestDatabase {

	static final Charset UTF8 = Charset.forName("UTF-8");

	@TempDir
	File tmp;

	DatabaseSession db;

	ItemSession session;

	DateFormatters formatters = new DateFormatters();

	@BeforeEach
	void createDatabase() throws Exception {
		formatters.shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		formatters.longDateFormat = new SimpleDateFormat("HH:mm");
		db = new DatabaseSession((ItemSchema) ViewState.getInstance().getStrategy(), new KeyManagerProvider());
		db.open(new File(tmp, "database"));
		db.createNew("pw", false, 30000, 1, (short) 256);
	}

	@AfterEach
	void release() throws Exception {
		if (session != null)
			db.release();
	}

	/** Imports as FileImporter.run does, then opens a new session on the saved data. */
	Object importSample(FileFormatImporter importer, String sample) throws Exception {
		File file = new File(getClass().getResource("/unnamed/import/" + sample).toURI());
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		Object folder;
		try {
			s.beginTransaction();
			folder = importer.parseFile(file, s);
			s.saveWithProgress(null, "Saving");
		} finally {
			db.release();
		}
		session = db.acquire(CommandSource.USER_COMMAND);
		assertEquals("Imported Data", session.getStringProperty(folder, "jlas:title"));
		assertEquals(DatabaseSchema.getFolders(session), session.getParent(folder));
		return folder;
	}

	/** The child of parent whose property has the value; fails when there is none. */
	Object child(Object parent, String property, String value) {
		for (Object c : session.listChildren(parent))
			if (value.equals(session.getStringProperty(c, property)))
				return c;
		throw new AssertionError("no child with " + property + " = " + value);
	}

	String get(Object item, String property) {
		return session.getStringProperty(item, property);
	}

	String type(Object item) {
		return session.getTypeName(item);
	}
}
