/*
 * Menu action that asks the application to create a new item of type "jla:Card"; ID serves as both
 * the action id and the command id.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewCardAction extends Action {
	public NewCardAction() {
		super("Ca&rd");
		setId(ID);
		setActionDefinitionId(ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/file-card_aw_16.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("icons/stock/file-card_aw_16d.png"));
	}

	public static final String ID = "com.fensalix.bfolders.newCard";
	public void run() {
		EclipseApplication.getInstance().createItem("jla:Card");
	}
}
