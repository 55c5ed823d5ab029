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
public abstract class AbstractImporter extends TextImporter3 {

    /**
     * Set once in the constructor and used for every parse2 call.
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

    @Override
    public Object parse2(Reader reader, ItemSession session)
            throws IOException, ExpectedFormatException, WrappedException2,
            CsvFormatException, WrappedDataException {

        Object rootContext = DatabaseSchema.getFolders(session);
        // Each parse2 call asks for a context named "Imported Data" under the root and returns it.
        Object context = DatabaseSchema.addFolder(rootContext, "Imported Data", session);
        // The parser delivers its data through a ListWriteTask holding this importer, the new
        // context and the session.
        parser.parse(reader, new ListWriteTask(this, context, session));

        return context;
    }
}
