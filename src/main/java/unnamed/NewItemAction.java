/*
 * Toolbar and menu action labelled "New" with a plus icon. Its submenu entries come from
 * ViewUtils.addToolItems each time the items are populated.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import java.util.List;

public class NewItemAction extends SubmenuAction {

    public static final String ACTION_ID = "com.fensalix.bfolders.newItem";

    public NewItemAction() {
        super("New", ACTION_ID);
        setToolTipText("New item");
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/Plus__Green_il_24.png"));
    }

    @Override
    protected void populateItems(List r) {
        ViewUtils.addToolItems(r);
    }
}
