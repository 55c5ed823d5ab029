/*
 * Imports a plain-text wallet export into a new Imported Data folder. Lines are grouped into
 * entries: the first line, and the first non-empty line after a blank line, is a title, later
 * lines are field lines, and a blank line or end of input saves the entry. Field lines are split
 * into labelled values and leftovers, the label set picks an item type, and saveEntry maps values
 * to that type's properties and folds the rest into a note. Entries before the first blank line
 * use an empty folder title, later ones Detected Items.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpbWalletImporter extends FileFormatImporter {
    private static final String WEB_SITE_LABEL = "Web Site:"; //$NON-NLS-1$
    private static final String USER_NAME_LABEL = "User Name:"; //$NON-NLS-1$
    private static final String PASSWORD_LABEL = "Password:"; //$NON-NLS-1$
    private static final String CARD_NUMBER_LABEL = "Card #:"; //$NON-NLS-1$
    private static final String CARD_TYPE_LABEL = "Card Type:"; //$NON-NLS-1$
    private static final String EXPIRES_LABEL = "Expires:"; //$NON-NLS-1$
    private static final String BANK_LABEL = "Bank:"; //$NON-NLS-1$
    private static final String OWNER_LABEL = "Owner:"; //$NON-NLS-1$
    private static final String PIN_LABEL = "PIN:"; //$NON-NLS-1$
    private static final String CVV_LABEL = "CVV:"; //$NON-NLS-1$
    private static final String NAME_LABEL = "Name"; //$NON-NLS-1$
    private static final String COMPANY_LABEL = "Company"; //$NON-NLS-1$
    private static final String HOME_PHONE_LABEL = "Home Phone:"; //$NON-NLS-1$
    private static final String WORK_PHONE_LABEL = "Work Phone:"; //$NON-NLS-1$
    private static final String MOBILE_PHONE_LABEL = "Mobile Phone:"; //$NON-NLS-1$
    private static final String WORK_FAX_LABEL = "Work Fax:"; //$NON-NLS-1$
    private static final String HOME_ADDRESS_LABEL = "Home Address:"; //$NON-NLS-1$
    private static final String WORK_ADDRESS_LABEL = "Work Address:"; //$NON-NLS-1$
    private static final String EMAIL_LABEL = "Email:"; //$NON-NLS-1$

    /**
     * Search order for parseFields, where the first label a line starts with wins. Name and
     * Company carry no colon, so a line "Name Ann" gives "Ann".
     */
    private static final String[] FIELD_LABELS = new String[] { 
        WEB_SITE_LABEL, 
        USER_NAME_LABEL, 
        PASSWORD_LABEL, 
        CARD_NUMBER_LABEL,
        CARD_TYPE_LABEL,
        EXPIRES_LABEL,
        BANK_LABEL,
        OWNER_LABEL,
        PIN_LABEL,
        CVV_LABEL,
        NAME_LABEL,
        COMPANY_LABEL,
        HOME_PHONE_LABEL,
        WORK_PHONE_LABEL,
        MOBILE_PHONE_LABEL,
        WORK_FAX_LABEL,
        HOME_ADDRESS_LABEL,
        WORK_ADDRESS_LABEL,
        EMAIL_LABEL
        };
    
    private static final char NEWLINE = '\n';

    /**
     * IDLE means the next non-empty line starts a new entry; READING means it is a field line of
     * the current entry.
     */
    private static final int STATE_IDLE = 0;    
    private static final int STATE_READING = 1;    
    
    private int state;
    
    /**
     * Title path of the target folder under importRoot; reset to empty by parse and switched to
     * Detected Items at the first blank line.
     */
    private String folderTitle = ""; //$NON-NLS-1$
    /**
     * Title of the entry being gathered; null means no entry is pending, which flushEntry checks.
     */
    private String title;
    private List fieldLines = new ArrayList();
    private List noteLines = new ArrayList();
    /**
     * Field lines that matched no label; filled by parseFields and appended to the note by
     * buildNotes.
     */
    private List unmatchedLines = new ArrayList();
    
    Object importRoot;

    public SpbWalletImporter(DateFormatters formatters) {
        super(Charset.forName("UTF-16"), formatters);  //$NON-NLS-1$
    }

    @Override
    public Object parse(Reader in, ItemSession session) throws IOException, WrappedException2, WrappedDataException {
        
        Object root = DatabaseSchema.getFolders(session);
        importRoot = DatabaseSchema.addFolder(root, "Imported Data", session); //$NON-NLS-1$
        state = STATE_IDLE;
        folderTitle = ""; //$NON-NLS-1$
        
        BufferedReader reader = new BufferedReader(in);
        String l;
        while (null != (l = reader.readLine())) {
            handleLine(l, session);
        }

        // Saves an entry still pending when input ends without a trailing blank line; with none
        // pending this does nothing.
        flushEntry(session);
        
        return importRoot;
    }

    private void flushEntry(ItemSession session) throws WrappedException2, WrappedDataException {
        // With no pending entry nothing is saved, so consecutive blank lines create no extra
        // items.
        if (title != null) {
            saveEntry(session);
            
            // Buffers are cleared only after saveEntry has read them; unmatchedLines needs
            // clearing too because parseFields appends to it.
            title = null;
            fieldLines.clear();
            noteLines.clear();
            unmatchedLines.clear();
        }
    }

    private void handleLine(String line, ItemSession session) throws WrappedException2, WrappedDataException {
        // The folder switch comes after the flush, so the entry being closed keeps its previous
        // folder.
        if (line.length() == 0) {
            flushEntry(session);
            folderTitle = "Detected Items"; //$NON-NLS-1$
            state = STATE_IDLE;
        } else {
            if (state == STATE_READING) {
                // process the next field
                fieldLines.add(line);
            } else {
                // first line of an entry has its title
                flushEntry(session);
                // Example: lines "Visa", "Card #: 1234", "Expires: 01/30" give title Visa and two
                // field lines.
                title = line;
                state = STATE_READING;
            }
        }
    }
    
    private void saveEntry(ItemSession session) throws WrappedException2, WrappedDataException {
        Object folder = findByPath(importRoot, folderTitle, "jla:Folder", session);

        // parseFields must run first: it builds the label map and fills unmatchedLines, which
        // detectType and buildNotes read.
        Map fields = parseFields();
        String type = detectType(fields);

        // The note keeps every line verbatim: title, field lines, then note lines, each ending in
        // a newline; unmatched lines are already among the field lines.
        if ("jla:Note".equals(type)) {
            Object note = session.addNode(folder, "jla:Note");
            StringBuffer sb = new StringBuffer();
            sb.append(title);
            sb.append(NEWLINE);
            for (Iterator i = fieldLines.iterator(); i.hasNext();) {
                sb.append((String) i.next());
                sb.append(NEWLINE);
            }
            for (Iterator i = noteLines.iterator(); i.hasNext();) {
                sb.append((String) i.next());
                sb.append(NEWLINE);
            }
            session.setStringProperty(note, "jlas:note", sb.toString());
        } else if ("jla:Password".equals(type)) {
            Object account = session.addNode(folder, "jla:Password");
            session.setStringProperty(account, "jlas:title", title);
            // Each mapped label is removed after use so buildNotes lists only labels with no
            // dedicated property; an absent label yields null from fields.get, which is passed on.
            session.setStringProperty(account, "jlas:user", (String)fields.get(USER_NAME_LABEL));
            fields.remove(USER_NAME_LABEL);
            session.setStringProperty(account, "jlas:pass", (String)fields.get(PASSWORD_LABEL));
            fields.remove(PASSWORD_LABEL);
            session.setStringProperty(account, "jlas:location", (String)fields.get(WEB_SITE_LABEL));
            fields.remove(WEB_SITE_LABEL);
            // Leftover labels, note lines and unmatched lines form the note; it is written only
            // when non-empty.
            String note = buildNotes(fields);
            if (note.length() > 0) {
                session.setStringProperty(account, "jlas:note", note);
                session.removeProperty(account, "jla:HasNote");
            }
        } else if ("jla:CreditCard".equals(type)) {
            Object card = session.addNode(folder, "jla:CreditCard");
            session.setStringProperty(card, "jlas:title", title);
            // Values are the raw text after the label, e.g. "Expires: 01/30" stores "01/30" in
            // jla:expiry.
            session.setStringProperty(card, "jlas:number", (String)fields.get(CARD_NUMBER_LABEL));
            fields.remove(CARD_NUMBER_LABEL);
            session.setStringProperty(card, "jla:expiry", (String)fields.get(EXPIRES_LABEL));
            fields.remove(EXPIRES_LABEL);
            session.setStringProperty(card, "jlas:holder", (String)fields.get(OWNER_LABEL));
            fields.remove(OWNER_LABEL);
            session.setStringProperty(card, "jlas:pin", (String)fields.get(PIN_LABEL));
            fields.remove(PIN_LABEL);
            session.setStringProperty(card, "jlas:bank", (String)fields.get(BANK_LABEL));
            fields.remove(BANK_LABEL);
            session.setStringProperty(card, "jlas:brand", (String)fields.get(CARD_TYPE_LABEL));
            fields.remove(CARD_TYPE_LABEL);
            session.setStringProperty(card, "jlas:code", (String)fields.get(CVV_LABEL));
            fields.remove(CVV_LABEL);
            String note = buildNotes(fields);
            if (note.length() > 0) {
                session.setStringProperty(card, "jlas:note", note);
                session.removeProperty(card, "jla:HasNote");
            }
        } else if ("jla:Contact".equals(type)) {
            Object info = session.addNode(folder, "jla:Contact");
            session.setStringProperty(info, "jlas:name", (String)fields.get(NAME_LABEL));
            fields.remove(NAME_LABEL);
            session.setStringProperty(info, "jlas:email", (String)fields.get(EMAIL_LABEL));
            fields.remove(EMAIL_LABEL);
            session.setStringProperty(info, "jlas:telcell", (String)fields.get(MOBILE_PHONE_LABEL));
            fields.remove(MOBILE_PHONE_LABEL);
            session.setStringProperty(info, "jlas:org", (String)fields.get(COMPANY_LABEL));
            fields.remove(COMPANY_LABEL);
            session.setStringProperty(info, "jlas:telwork", (String)fields.get(WORK_PHONE_LABEL));
            fields.remove(WORK_PHONE_LABEL);
            session.setStringProperty(info, "jlas:faxwork", (String)fields.get(WORK_FAX_LABEL));
            fields.remove(WORK_FAX_LABEL);
            session.setStringProperty(info, "jlas:adrwork", (String)fields.get(WORK_ADDRESS_LABEL));
            fields.remove(WORK_ADDRESS_LABEL);
            session.setStringProperty(info, "jlas:telhome", (String)fields.get(HOME_PHONE_LABEL));
            fields.remove(HOME_PHONE_LABEL);
            session.setStringProperty(info, "jlas:adrhome", (String)fields.get(HOME_ADDRESS_LABEL));
            fields.remove(HOME_ADDRESS_LABEL);
            String note = buildNotes(fields);
            if (note.length() > 0) {
                session.setStringProperty(info, "jlas:note", note);
                session.removeProperty(info, "jla:HasNote");
            }
        } else if ("jla:Bookmark".equals(type)) {
            Object bm = session.addNode(folder, "jla:Bookmark");
            session.setStringProperty(bm, "jlas:title", title);
            session.setStringProperty(bm, "jlas:location", (String)fields.get(WEB_SITE_LABEL));
            fields.remove(WEB_SITE_LABEL);
            String note = buildNotes(fields);
            if (note.length() > 0) {
                session.setStringProperty(bm, "jlas:note", note);
                session.removeProperty(bm, "jla:HasNote");
            }
        }
    }

    /**
     * Writes each remaining label, a space and its value, then note lines and unmatched lines, one
     * per line. Example: PIN: mapped to 1234 plus unmatched "extra" gives "PIN: 1234\nextra\n".
     * Label order follows HashMap iteration.
     */
    private String buildNotes(Map fields) {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = fields.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            sb.append(name);
            sb.append(' ');
            sb.append((String) fields.get(name));
            sb.append(NEWLINE);
        }
        for (Iterator i = noteLines.iterator(); i.hasNext();) {
            String note = (String) i.next();
            sb.append(note);
            sb.append(NEWLINE);
        }
        for (Iterator i = unmatchedLines.iterator(); i.hasNext();) {
            String note = (String) i.next();
            sb.append(note);
            sb.append(NEWLINE);
        }
        return sb.toString();
    }

    /**
     * Checks run in priority order: card number with expiry, user name with password, a name with
     * company, email or a phone, then a web site; anything else is a note. Example: Web Site, User
     * Name and Password give Password, not Bookmark. Fax and address labels alone never make a
     * contact.
     */
    private String detectType(Map fields) {
        Set keys = fields.keySet();
        if (keys.contains(CARD_NUMBER_LABEL) && keys.contains(EXPIRES_LABEL)) {
            return "jla:CreditCard";
        } else  if (keys.contains(USER_NAME_LABEL) && keys.contains(PASSWORD_LABEL)) {
            return "jla:Password";
        } else  if (keys.contains(NAME_LABEL) 
                && (keys.contains(COMPANY_LABEL)
                    || keys.contains(EMAIL_LABEL)
                    || keys.contains(MOBILE_PHONE_LABEL)
                    || keys.contains(WORK_PHONE_LABEL)
                    || keys.contains(HOME_PHONE_LABEL))) {
            return "jla:Contact";
        } else  if (keys.contains(WEB_SITE_LABEL)) {
            return "jla:Bookmark";
        } else {
            return "jla:Note";
        }
    }

    /**
     * Takes as value the text after the first matching label and one more character, e.g. "User
     * Name: bob" gives key "User Name:" and value "bob". Lines with no label go to unmatchedLines;
     * a repeated label keeps the last value.
     */
    private Map parseFields() {
        Map map = new HashMap();
        for (Iterator i = fieldLines.iterator(); i.hasNext();) {
            String l = (String) i.next();
            boolean found = false;
            for (int j = 0; j < FIELD_LABELS.length; ++j) {
                String label = FIELD_LABELS[j];
                // At least one character must follow the separator, so "PIN: " alone is unmatched
                // while "PIN: 1" gives "1".
                if (l.startsWith(label) && l.length() > label.length() + 1) {
                    map.put(label, l.substring(label.length() + 1));
                    found = true;
                    break;
                }
            }
            if (!found) {
                unmatchedLines.add(l);
            }
        }
        return map;
    }
}
