/*
 * Selection listener that reports each widget selection to the owning DateTimePanel by calling its
 * fireChanged.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards event to the "changed" listener
 */
class SecondarySelectionHandler extends SelectionAdapter {
    final DateTimePanel owner;

    SecondarySelectionHandler(DateTimePanel panel) {
        owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.fireChanged();
    }
}
