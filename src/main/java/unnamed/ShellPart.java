/*
 * Adds an SWT Composite field to the SelectionState it extends.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

class ShellPart extends SelectionState {
    Composite composite;
}
