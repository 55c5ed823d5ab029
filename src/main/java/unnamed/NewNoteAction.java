/*
 * Defines a menu action labeled Note, with N as its mnemonic, that asks the single application
 * instance to create a jla:Note item when run.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewNoteAction extends Action {
	public static final String actionId = "com.fensalix.bfolders.newNote";

	public NewNoteAction() {
		super("&Note");
		setId(actionId);
		setActionDefinitionId(actionId);

		setImageDescriptor(Activator.getImageDescriptor("icons/stock/TextDocument_av_16.png"));
		setDisabledImageDescriptor(Activator
				.getImageDescriptor("icons/stock/TextDocument_av_16d.png"));
	}

	public void run() {
		EclipseApplication.getInstance().createItem("jla:Note");
	}
}
