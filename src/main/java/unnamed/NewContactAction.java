/*
 * Menu action labelled Contact, with a contact-card icon and a separate disabled icon; running it
 * asks the EclipseApplication singleton to create a jla:Contact item, and NEW_CONTACT_ID is both
 * action and command id.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewContactAction extends Action {
	
	public NewContactAction() {
		super("&Contact");
		super.setId(NEW_CONTACT_ID);
		super.setActionDefinitionId(NEW_CONTACT_ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/Contact_Card_pi_16.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("icons/stock/Contact_Card_pi_16d.png"));
	}
	
	
	public void run() {
		EclipseApplication.getInstance().createItem("jla:Contact");
	}

	public static final String NEW_CONTACT_ID = "com.fensalix.bfolders.newContact";
}
