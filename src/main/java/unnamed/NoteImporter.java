/*
 * Imports records as notes: after normalising a record's lines, it builds the note text from them
 * and stores a new note under the folder that findByPath resolves.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.nio.charset.Charset;
import java.util.List;

public class NoteImporter extends PalmTabImporter {

    public NoteImporter(Charset charset, DateFormatters formatters) {
        super(charset, formatters);
    }

    @Override
    protected void saveItems(Object root, List lines, ItemSession env)
        throws ExpectedFormatException, WrappedException2, WrappedDataException {

        // Get common info
        normalizeLines(lines);
        // Fewer than eight lines after normalising is treated as a malformed record.
        if (lines.size() < 8)
            throw new ExpectedFormatException();
        String title = (String) lines.get(0);
        String text1 = (String) lines.get(1);
        String text = title.length() == 0 ? text1 : title + "\n" + text1;

        // Store note
        String folderPath = ((String) lines.get(5)) + " " + ((String) lines.get(6));
        Object folder = findByPath(root, folderPath.trim(), "jla:Folder", env);
        Object note = env.addNode(folder, "jla:Note");
        env.setStringProperty(note, "jlas:note", text);
    }
}
