/*
 * Selection listener that calls fireChanged on the owning DateTimePanel for each selection, so the
 * panel can announce a change.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards event to the "changed" listener
 */
class SelectionActionHandler extends SelectionAdapter {
    final DateTimePanel owner;

    SelectionActionHandler(DateTimePanel panel) {
        owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.fireChanged();
    }
}
