/*
 * Menu action, with ID and command definition ID set for bindings, that asks the application to
 * create a new item of type jla:CreditCard.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewCreditCardAction extends Action {

	public final static String NEW_CREDIT_CARD_ACTION_ID = "com.fensalix.bfolders.newCreditCard";
	
	public NewCreditCardAction() {
		super ("Cre&dit card");
		setId(NEW_CREDIT_CARD_ACTION_ID);
		setActionDefinitionId(NEW_CREDIT_CARD_ACTION_ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/CreditCard1_il_16.png"));
	}
	
	public void run() {
    	EclipseApplication.getInstance().createItem("jla:CreditCard");
    }
	
}
