/*
 * Action that asks the application singleton to create a new "jla:Bookmark" item each time it
 * runs.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class BookmarkAction extends Action
    {

    public static final String NEW_BOOKMARK_ID="com.fensalix.bfolders.newBookmark";
    
    public BookmarkAction() {
        super("&Bookmark");
        setId(BookmarkAction.NEW_BOOKMARK_ID);
        // Using one identifier as both action id and command definition id ties any key binding
        // for that command to this action.
        setActionDefinitionId(BookmarkAction.NEW_BOOKMARK_ID);

        this.setImageDescriptor(Activator.getImageDescriptor("icons/stock/web-favorite_aw_16.png"));
        // A separate greyed icon is shown while the action is disabled.
        this.setDisabledImageDescriptor(Activator.getImageDescriptor("icons/stock/web-favorite_aw_16d.png"));
    }

    /**
     * @see IAction#run()
     */
    public void run() {
        EclipseApplication.getInstance().createItem("jla:Bookmark");
    }

    }
