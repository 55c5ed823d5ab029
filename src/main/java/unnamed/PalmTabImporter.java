/*
 * Importer for Palm Desktop tab-separated text that reads with TabSeparatedReader. It extends the
 * base line normalization by also turning code 182 into a newline. saveItems stores all read items
 * as the text of one note node under the import context. For example, items "a" and "b\r\nc"
 * become the note "a\nb\nc\n".
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the Palm Desktop Tab&Return (Mac) importers; by itself it saves the read lines as a note.
 */
public class PalmTabImporter extends AbstractImporter {
    /**
     * Initialize necessary fields
     * 
     * @param targetEncoding
     *            character set to use when reading bytes
     */
    public PalmTabImporter(Charset targetEncoding, DateFormatters dateFormatters) {
        super(targetEncoding, dateFormatters, new TabSeparatedReader());
    }

    @Override
    protected void normalizeLines(List lines) {
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            // "\r\n" is replaced before single '\r', so a CR LF pair becomes one newline instead
            // of two.
            line = line.replace("\r\n", "\n");
            line = line.replace('\r', '\n');

            // Codes 11 and 182 are turned into newlines as well; the base class handles only 11.
            line = line.replace((char) 11, '\n');
            line = line.replace((char) 182, '\n');
            lines.set(i, line);
        }
    }

    @Override
    protected void saveItems(Object context, List items, ItemSession session)
            throws ExpectedFormatException, WrappedException2, WrappedDataException {
        // One note is made per call, whatever the number of items, including an empty list, which
        // gives an empty note.
        Object result = session.addNode(context, "jla:Note");

        StringBuffer data = new StringBuffer();

        for (Iterator it = items.iterator(); it.hasNext();) {
            String text = (String) it.next();
            text = text.replace("\r\n", "\n");
            text = text.replace('\r', '\n');

            data.append(text);
            // Each item, the last one too, ends with a newline.
            data.append('\n');
        }

        session.setStringProperty(result, "jlas:note", data.toString());
    }

    @Override
    protected void saveItem(Object context, List items, int i,
            String keyName, ItemSession session) {
        // An empty or null cell is skipped. Once stored, the cell is blanked so later steps do not
        // import it again. If createUniqueEntry returns null, the row is left unchanged.
        String note = (String) items.get(i);
        if (note == null || note.length() == 0) {
            return;
        }

        CustomProperty item = createUniqueEntry(context, session);
        if (item != null) {
            item.setText(keyName, session, context);
            item.writeValue(note, session, context);
            items.set(i, "");
        }
    }
}
