/*
 * Placeholder editor panel that shows one centered "No item is selected" label on a white
 * background; its refresh and populate hooks do nothing because there is no item state to display.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class NoSelectionPanel extends EditorComposite {

    private Label label = null;

    public NoSelectionPanel(Composite parent) {
        super(parent, SWT.NONE);
        initControls();
    }

    private void initControls() {
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.CENTER;
        // Grabbing spare space in both directions with center alignment keeps the label centered
        // as the panel resizes.
        gridData.grabExcessVerticalSpace = true;

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;

        this.setLayout(gridLayout);
        this.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));
        this.setSize(new Point(250, 184));

        label = new Label(this, SWT.NONE);
        label.setText("No item is selected");
        // The label gets the same white background so it does not show as a grey patch on the
        // panel.
        label.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WHITE));

        label.setLayoutData(gridData);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void populate(ItemSession model) {
    }
}
