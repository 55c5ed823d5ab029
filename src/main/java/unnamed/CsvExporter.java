/*
 * Turns the session's contacts, credit cards, login passwords, bookmarks, notes, cards, tasks and
 * journal entries into one CSV-style text. export joins eight sections, each a title line, a
 * header row and one row per item that queryItems finds for that type name. Values go through
 * quote and dates through the shared DateFormatters. The last column of every row is a folder path
 * from buildPath, which climbs with the view strategy's transform until it reaches the object
 * getFolders returns. Custom label and value pairs come from appendCustomFields.
 */
package unnamed;

import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.DateFormatters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CsvExporter {

    /**
     * When quote wraps a value, each quote character inside it is doubled, as CSV requires.
     */
    private static final CharSequence quote = "\"";
    private static final CharSequence doubleQuote = "\"\"";

    /**
     * Supplies shortDateFormat and longDateFormat for date columns, and is passed to the title
     * lookups in buildPath and the task context.
     */
    DateFormatters formatters;

    public CsvExporter(DateFormatters formatters) {
        this.formatters = formatters;
    }

    /**
     * The sections always come in this order. Each is headed by a plain title line that is not CSV
     * itself, so the result is several tables one after another rather than a single table.
     */
    public String export(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        buf.append("Contacts:\n");
        buf.append(exportContacts(env));

        buf.append("Credit cards:\n");
        buf.append(exportCreditCards(env));

        buf.append("Login passwords:\n");
        buf.append(exportPasswords(env));

        buf.append("Bookmarks:\n");
        buf.append(exportBookmarks(env));

        buf.append("Notes:\n");
        buf.append(exportNotes(env));

        buf.append("Cards:\n");
        buf.append(exportCards(env));

        buf.append("Tasks:\n");
        buf.append(exportTasks(env));

        buf.append("Journal entries:\n");
        buf.append(exportJournal(env));

        return buf.toString();
    }

    /**
     * Each row holds a title, ten label and value pairs, the note and the folder, which matches
     * the 23 header columns.
     */
    private String exportCards(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        buf.append("Title, Label 1, Value 1, Label 2, Value 2, Label 3, Value 3, Label 4, Value 4, ");
        buf.append("Label 5, Value 5, Label 6, Value 6, Label 7, Value 7, Label 8, Value 8, ");
        buf.append("Label 9, Value 9, Label 10, Value 10, ");
        buf.append("Note, Folder\n");

        for (Object vi : queryItems("jla:Card", env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:title", env)));
            buf.append(",");
            // i runs from 1 to 10, so the keys go from "jlal:1"/"jlas:1" to "jlal:10"/"jlas:10".
            // The comma after each pair separates it from the next pair or from the note.
            for (int i = 1; i <= 10; i++) {
                appendCustomFields(vi, buf, String.valueOf(i), env);
                buf.append(",");
            }
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            // The path is built from the object transform returns for the item, so it covers that
            // object's chain up to the root and leaves out the item's own title.
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    /**
     * Writes two quoted cells separated by a comma: the label from "jlal:" plus the suffix and the
     * value from "jlas:" plus the suffix. The caller adds the comma after the pair. For suffix "3"
     * the keys are "jlal:3" and "jlas:3".
     */
    private void appendCustomFields(Object vi, StringBuffer buf, String suffix, ItemSession env) {
        buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlal:" + suffix, env)));
        buf.append(",");
        buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:" + suffix, env)));
    }

    private String exportNotes(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        // Notes export only the note text and the folder; there is no title column.
        buf.append("Note,Folder\n");

        for (Object vi : queryItems("jla:Note", env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    private String exportBookmarks(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        buf.append("Title,Location,Note,Folder\n");

        // Reads with the BookmarkKind constants, so these columns follow that type's own keys.
        for (Object vi : queryItems(BookmarkKind.typeName, env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, BookmarkKind.titleKey, env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, BookmarkKind.locationKey, env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    private String exportTasks(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        buf.append("Title,Status,Priority,Context,Start date, Due date, Repeat, Note,Folder\n");

        for (Object vi : queryItems("jla:Task", env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:title", env)));
            buf.append(",");
            TaskType tk = TaskType.getInstance();
            buf.append(quote(tk.getTaskState(env, vi, formatters).toString()));
            buf.append(",");
            buf.append(quote(tk.getPriority(env, vi).toString()));
            buf.append(",");
            // Holds the title of the item referenced by "jla:context". It stays empty when the
            // task has no such id or when findChildById finds nothing for it.
            String contextTitle = "";
            Guid contId = env.getIdProperty(vi, "jla:context");
            if (contId == null)
                contextTitle = "";
            else {
                Object cont = DatabaseSchema.findChildById(contId, env);
                if (cont == null)
                    contextTitle = "";
                else
                    contextTitle = TaskContextType.getInstance().getTitle(env, cont, formatters);
            }
            buf.append(quote(contextTitle));
            buf.append(",");
            // A missing date gives an empty quoted cell rather than a dropped column, so the row
            // keeps its column count.
            buf.append(formatDate(env.getDateProperty(vi, "jla:start")));
            buf.append(",");
            buf.append(formatDate(env.getDateProperty(vi, "jla:due")));
            buf.append(",");
            buf.append(quote(tk.getRepeat(env, vi).toString()));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    private String exportJournal(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        buf.append("Title,When,Note,Folder\n");

        DatabaseSchema.getFolders(env);
        for (Object vi : queryItems("jla:JEntry", env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:title", env)));
            buf.append(",");
            // Journal rows use formatDateTime, which writes the short and long formats of the same
            // moment joined by a space.
            buf.append(formatDateTime(env.getDateProperty(vi, "jla:when")));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    private String exportPasswords(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        // Four fixed columns, five custom pairs, then note and folder: 16 columns in all.
        buf.append("Title,Location,Usename,Password, ");
        buf.append("\"Custom Label 1\",\"Custom Value 1\",\"Custom Label 2\",\"Custom Value 2\",\"Custom Label 3\",\"Custom Value 3\",\"Custom Label 4\",\"Custom Value 4\",\"Custom Label 5\",\"Custom Value 5\", ");
        buf.append("Note,Folder\n");

        for (Object vi : queryItems("jla:Password", env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:title", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:location", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:user", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:pass", env)));
            buf.append(",");
            // Passwords, contacts and credit cards carry five custom pairs; cards carry ten.
            for (int i = 1; i <= 5; i++) {
                appendCustomFields(vi, buf, String.valueOf(i), env);
                buf.append(",");
            }
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    private String exportCreditCards(ItemSession env) {
        StringBuffer buf = new StringBuffer();

        // Ten fixed columns, five custom pairs, note and folder: 22 columns per row.
        buf.append("Title,Brand,Bank,Card number,Cardholder,Valid thru,Security code,PIN,Password,Phone,");
        buf.append("\"Custom Label 1\",\"Custom Value 1\",\"Custom Label 2\",\"Custom Value 2\",\"Custom Label 3\",\"Custom Value 3\",\"Custom Label 4\",\"Custom Value 4\",\"Custom Label 5\",\"Custom Value 5\", ");
        buf.append("Note,Folder\n");

        DatabaseSchema.getFolders(env);
        for (Object vi : queryItems("jla:CreditCard", env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:title", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:brand", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:bank", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:number", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:holder", env)));
            buf.append(",");
            // The expiry is read as a string through getStringOrEmpty, like the other fields.
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jla:expiry", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:code", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:pin", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:pass", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:tel", env)));
            buf.append(",");
            for (int i = 1; i <= 5; i++) {
                appendCustomFields(vi, buf, String.valueOf(i), env);
                buf.append(",");
            }
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    /**
     * Finds items of the given type name through BaseUtils.findItems, starting from the object
     * getFolders returns and passing null as the second argument. Every section calls this, so all
     * of them search from the same root.
     */
    private List queryItems(String type, ItemSession env) {
        return BaseUtils.findItems(DatabaseSchema.getFolders(env), null, type, env);
    }

    /**
     * Twelve fixed columns, five custom pairs, note and folder: 24 columns per row.
     */
    private String exportContacts(ItemSession env) {

        StringBuffer buf = new StringBuffer();

        // headers
        buf.append("Name,Email,Phone (mobile),Company,Title,Website,Phone (work),Phone 2(work),Fax (work), Address (work), Phone (home), Address (home), ");
        buf.append("\"Custom Label 1\",\"Custom Value 1\",\"Custom Label 2\",\"Custom Value 2\",\"Custom Label 3\",\"Custom Value 3\",\"Custom Label 4\",\"Custom Value 4\",\"Custom Label 5\",\"Custom Value 5\", ");
        buf.append("Note,Folder\n");

        // records
        for (Object vi : queryItems("jla:Contact", env)) {
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:name", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:email", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:telcell", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:org", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:jtitle", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:url", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:telwork", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:telwork2", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:faxwork", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:adrwork", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:telhome", env)));
            buf.append(",");
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:adrhome", env)));
            buf.append(",");
            for (int i = 1; i <= 5; i++) {
                appendCustomFields(vi, buf, String.valueOf(i), env);
                buf.append(",");
            }
            buf.append(quote(DatabaseSchema.getStringOrEmpty(vi, "jlas:note", env)));
            buf.append(",");
            buf.append(quote(buildPath(com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env), env)));
            buf.append('\n');
        }

        return buf.toString();
    }

    /**
     * Doubles each quote inside the value, then wraps the value in quotes. For example, He said
     * "hi" becomes "He said ""hi""". Since every cell is quoted, commas and line breaks inside a
     * value stay within its cell.
     */
    private String quote(String s) {
        return quote + s.replace(quote, doubleQuote) + quote;
    }

    /**
     * A null Calendar gives the two-character cell "", so the row keeps its column. Otherwise the
     * short date format is applied to the Calendar's Date.
     */
    private String formatDate(Calendar date) {
        if (date == null)
            return quote("");

        Date d = date.getTime();
        return quote(formatters.shortDateFormat.format(d));
    }

    /**
     * Handles null the same way as formatDate. Otherwise both formats are applied to the same
     * Date, short first.
     */
    private String formatDateTime(Calendar date) {
        if (date == null)
            return quote("");

        Date d = date.getTime();
        return quote(formatters.shortDateFormat.format(d) + " " + formatters.longDateFormat.format(d));
    }

    /**
     * Collects titles from the given object upward, calling transform on each one. It stops on
     * reaching the exact object getFolders returns, compared by identity, and that object is not
     * added. Repeated transform calls must reach that object, or the loop never ends.
     */
    private String buildPath(Object vi, ItemSession env) {
        ArrayList folders = new ArrayList(10);
        while (vi != DatabaseSchema.getFolders(env)) {
            String folName = BaseUtils.getTitle(vi, formatters, env);
            folders.add(folName);
            vi = com.fensalix.bfolders.base.ViewState.getInstance().getStrategy().transform(vi, env);
        }
        StringBuffer buf = new StringBuffer();
        // Titles were gathered innermost first, so they are read back in reverse and joined with "
        // > ". For the chain Work, then Projects, then the root, the result is "Projects > Work";
        // passing the root itself gives an empty string.
        for (int i = folders.size() - 1; i >= 0; i--) {
            if (buf.length() > 0)
                buf.append(" > ");
            buf.append(folders.get(i));
        }
        return buf.toString();
    }
}
