package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Superclass for importers that parse the input with a {@link TextParser} and
 * save the read data into a new "Imported Data" context.
 * 
 * Derived class needs to implement method that saves data.
 */
public abstract class AbstractImporter extends FileFormatImporter {

    /**
     * Set once in the constructor and used for every parse call.
     */
    TextParser parser;

    protected AbstractImporter(Charset charset, DateFormatters dateFormats,
            TextParser parser) {
        super(charset, dateFormats);
        this.parser = parser;
    }

    protected abstract void saveItems(Object context, List items,
            ItemSession session) throws ExpectedFormatException,
            WrappedException2, WrappedDataException;

    protected void normalizeLines(List lines) {
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            line = line.replace("\r\n", "\n");
            line = line.replace('\r', '\n');
            line = line.replace((char) 11, '\n');
            lines.set(i, line);
        }
    }

    /**
     * Null or empty cells are skipped. After the value is stored, the cell is blanked so later
     * steps do not import it again. Without a free custom field the row is left unchanged.
     */
    protected void saveItem(Object object, List row, int valueIndex,
        String fieldName, ItemSession session)
    {
        String value = (String)row.get(valueIndex);
        if (value == null || value.length() == 0) {
            return;
        }
        CustomProperty cprop = createUniqueEntry(object, session);
        if (cprop != null) {
            cprop.setText(fieldName, session, object);
            cprop.writeValue(value, session, object);
            row.set(valueIndex, "");
        }
    }

    @Override
    public Object parse(Reader reader, ItemSession session)
            throws IOException, ExpectedFormatException, WrappedException2,
            CsvFormatException, WrappedDataException {

        Object rootContext = DatabaseSchema.getFolders(session);
        // Each parse call asks for a context named "Imported Data" under the root and returns it.
        Object context = DatabaseSchema.addFolder(rootContext, "Imported Data", session);
        // The parser delivers its data through a ListWriteTask holding this importer, the new
        // context and the session.
        parser.parse(reader, new ListWriteTask(this, context, session));

        return context;
    }
}
