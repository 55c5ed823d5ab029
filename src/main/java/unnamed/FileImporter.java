/*
 * Runs one file import as a ProgressTask. It picks a FileFormatImporter by comparing format with
 * fixed display names, then parses the file inside a database session acquired for a user command.
 * After parsing it saves with progress and selects the resulting folder. The database is released
 * and notifyDone sent in a finally block, so both happen on success, on an early return and on
 * failure. Any Throwable is wrapped in InvocationTargetException and rethrown unchecked through
 * sneakyThrow.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;
import unnamed.Notifier;
import com.fensalix.bfolders.base.ProgressTask;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;

class FileImporter implements ProgressTask {

	/**
	 * Gives access to appContext, where the imported folder is selected after saving.
	 */
	final EclipseApplication app;
	
	/**
	 * Full path of the file to import.
	 */
	String filePath;
	/**
	 * Name of the selected import format.
	 */
	Object format;
	/**
	 * Character set of the file.
	 */
	Charset charset;
	/**
	 * Column mapping (a FieldDef or null per column) passed to the delimited formats.
	 */
	private ArrayList mappedFields;
	
	/**
	 * Passed only to the CSV and TSV delimited formats, along with mappedFields.
	 */
	private String itemType;
	
	
	

	FileImporter(final EclipseApplication app, final String path,
		final Object format, final Charset charset, final ArrayList fields, 
		final String itemType) {
		this.app = app;
		this.filePath = path;
		this.format = format;
		this.charset = charset;
		this.mappedFields = fields;
		this.itemType = itemType;
	}

	/**
	 * progress may be null; every notification below checks for that first.
	 */
	public void run(final Notifier progress) {
		final File file = new File(this.filePath);
		if (progress != null)
			progress.notifyItem("Importing", 2);
		try {
			final ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				// The transaction begins before any importer writes to the session.
				session.beginTransaction();
				final DateFormatters formatters = AppSettings.getInstance2().openSession();
				FileFormatImporter importer = null;
				// This format name matches but leaves importer null, as does any name not listed
				// below, so run returns without importing.
				if ("B-Folders CSV (2.20+)".equals(this.format))
					;
				else if ("SplashID CSV (5.3-6.2)".equals(this.format))
					importer = new RecordImporter(this.charset, formatters);
				else
				if ("CSV (comma separated values) with passwords, cards, notes, etc.".equals(this.format))
					importer = new DelimitedFormat(DelimiterType.CSV, this.charset, 
						formatters, this.mappedFields, this.itemType);
				else
				if ("TSV (tab separated values) with passwords, cards, notes, etc.".equals(this.format))
					importer = new DelimitedFormat(DelimiterType.TSV, this.charset,
						formatters, this.mappedFields, this.itemType);
				else
				if ("eWallet Text (7.1)".equals(this.format))
					importer = new TextImporter(this.charset, formatters);
				else
				if ("Spb Wallet Text (2.1.2)".equals(this.format))
					importer = new SpbWalletImporter(formatters);
				else
				if ("Palm Desktop Memos CSV with all fields (4.1.4[e] and 6.2.2 for Windows)".equals(this.format))
					importer = new PalmMemosFormat(this.charset, formatters);
				else
				if ("Palm Desktop Addresses CSV with all fields (6.2.2 for Windows)".equals(this.format))
					importer = new PalmAddressesCsvImporter(this.charset, formatters);
				else
				if ("Palm Desktop Contacts CSV with all fields (4.1.4[e] for Windows)".equals(this.format))
					importer = new ContactRecordImporter(this.charset, formatters);
				else
				if ("Palm Desktop Memos Tab&Return with all fields (4.2.1 for Mac)".equals(this.format))
					importer = new NoteImporter(this.charset, formatters);
				else
				if ("Palm Desktop Addresses Tab&Return with all fields (4.2.1 for Mac)".equals(this.format))
					importer = new ContactImporter(this.charset, formatters);
				else
				if ("BlackBerry Backup (Desktop Software 7.1)".equals(this.format))
					importer = new BlackBerryImporter(formatters);
				// The early return still passes through finally, so the database is released and
				// notifyDone is sent.
				if (importer == null)
					return;
				final Object folder = importer.parseFile(file, session);
				if (progress != null)
					progress.notifyCount(1);
				session.saveWithProgress(progress, "Saving");
				// The selection is cleared before the parsed folder is selected under the folders
				// root from DatabaseSchema.getFolders.
				this.app.appContext.setSelectedItems(null);
				this.app.appContext.setSelected(DatabaseSchema.getFolders(session),
					folder, true);
			} finally {
				EclipseApplication.getDatabase().release();
				if (progress != null)
					progress.notifyDone();
			}
		} catch (final Throwable e) {
			// T is fixed as RuntimeException, so the checked InvocationTargetException leaves run
			// without a throws clause. The declared return type lets the call be written after
			// throw.
			throw FileImporter.<RuntimeException>sneakyThrow(new InvocationTargetException(e));
		}
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to a type variable is erased, so no ClassCastException occurs and the given
		// Throwable is thrown unchanged.
		throw (T) thrown;
	}

}
