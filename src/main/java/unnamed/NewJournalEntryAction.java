/*
 * A menu action whose run asks the application to create an item of one fixed type. Its id is also
 * its command definition id, so bindings to that command reach it.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewJournalEntryAction extends Action {
    public final static String JOURNAL_ENTRY_ID = "com.fensalix.bfolders.newJournalEntry";

    public NewJournalEntryAction() {
        super("&Journal entry");
        setId(JOURNAL_ENTRY_ID);
        setActionDefinitionId(JOURNAL_ENTRY_ID);
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/JEntry_c_16.png"));
        setDisabledImageDescriptor(Activator.getImageDescriptor("icons/stock/JEntry_c_16.png"));
    }

    public void run() {
        EclipseApplication.getInstance().createItem("jla:JEntry");
    }
}
