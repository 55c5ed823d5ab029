/*
 * Menu action with mnemonic L and a contacts icon; running it asks the application singleton to
 * create an item from the string "jla:ContactList".
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class ContactListAction extends Action {

    public ContactListAction() {
        super("Contact &list");
        setImageDescriptor(
                Activator.getImageDescriptor("icons/stock/Contacts_il_16.png"));
    }

    public void run() {
        EclipseApplication.getInstance().createItem("jla:ContactList");
    }
}
