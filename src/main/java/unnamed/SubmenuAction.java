/*
 * Check-box JFace action that serves as its own IMenuCreator. When checked, it refills its items
 * from the subclass's populateItems. With exactly one item it runs that item's action and unchecks
 * itself. Otherwise it drops down a new menu at the toolbar item given by setParentItem, and
 * without that item no menu is shown. getMenu(Control) disposes the previous menu and builds a new
 * one from the current items each time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public abstract class SubmenuAction extends Action implements IMenuCreator {

    /**
     * The current drop-down menu, or null when there is none.
     */
    protected Menu menu;
    private ActionContributionItem parentItem;
    /**
     * Refilled by refreshItems each time the action is checked.
     */
    private List items = new ArrayList();

    public SubmenuAction(String label, String id) {
        super(label, IAction.AS_CHECK_BOX);
        setId(id);
        setMenuCreator(this);
    }

    public void dispose() {
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
    }

    /**
     * The previous menu is disposed first so only one exists at a time.
     */
    public Menu getMenu(Control parent) {
        if (menu != null) {
            menu.dispose();
        }

        menu = new Menu(parent);
        menu.addMenuListener(new DelayedMenuHideListener(this));
        fillMenu();
        return menu;
    }

    protected void fillMenu() {
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            IContributionItem item = (IContributionItem) i.next();
            // An index of -1 appends each item at the end of the menu.
            item.fill(menu, -1);
        }
    }

    /**
     * Returns null, so no cascading submenu is offered.
     */
    public Menu getMenu(Menu parent) {
        return null;
    }

    protected abstract void populateItems(List items);

    /**
     * Does nothing; the work happens in setChecked.
     */
    public void run() {
    }

    @Override
    public void setChecked(boolean checked) {
        // The base state is set first, so isChecked reflects the new value below. Unchecking stops
        // after this.
        super.setChecked(checked);

        if (!checked) {
            return;
        }

        refreshItems();

        if (items.size() == 1) {
            ActionContributionItem item = (ActionContributionItem) items.get(0);
            item.getAction().run();
            // This nested call takes the early return above and only clears the checked state.
            setChecked(false);
            return;
        }

        if (parentItem != null) {
            if (isChecked()) {
                ToolBarManager manager = (ToolBarManager) parentItem.getParent();
                Menu menu = getMenu(manager.getControl());
                ViewUtils.showMenuAtItem(menu, parentItem);
            }
            else {
                if (menu != null) {
                    if (!menu.isDisposed()) {
                        menu.setVisible(false);
                        menu.dispose();
                    }
                    menu = null;
                }
            }
        }
    }

    /**
     * Drops one trailing separator, so [A, separator] becomes [A], which then runs A directly
     * instead of showing a menu.
     */
    private void refreshItems() {
        items.clear();
        populateItems(items);

        int lastIndex = items.size() - 1;
        if (lastIndex >= 0 && items.get(lastIndex) instanceof Separator)
            items.remove(lastIndex);
    }

    public void setParentItem(ActionContributionItem parentItem) {
        this.parentItem = parentItem;
    }
}
