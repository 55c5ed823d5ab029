/*
 * Enables the date picker only while the check box is ticked, then notifies the owner's listeners
 * so they see the new state.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionToggleListener extends SelectionAdapter {
    final OptionalDatePicker owner;
    
    SelectionToggleListener(OptionalDatePicker owner) {
        this.owner = owner;
    }
    
    public void widgetSelected(SelectionEvent e) {
        owner.datePicker.setEnabled(owner.checkBox.getSelection());
        owner.notifyListeners();
    }    
}
