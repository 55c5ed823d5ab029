package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Small bordered shell with a refresh icon and a "Sync in progress" label, centred over its
 * parent. showAndWait blocks in its own event loop until close disposes the shell, so close has to
 * be reached from code that runs while that loop dispatches.
 */
public class SyncProgressDialog extends Dialog {

	protected Object result;
	protected Shell shell;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public SyncProgressDialog(Shell parent) {
		super(parent);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object showAndWait() {
		createShell();
		shell.layout();
		shell.pack();
		Rectangle shellBounds = getParent().getBounds();
		// Example: a parent at x 100 and 800 wide with a shell 231 wide gives x = 100 + (800 -
		// 231) / 2 = 384.
		int x = shellBounds.x + (shellBounds.width - shell.getSize().x) / 2;
		int y = shellBounds.y + (shellBounds.height - shell.getSize().y) / 2;
		shell.setLocation(x, y);
		shell.open();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createShell() {
		shell = new Shell(getParent(), SWT.BORDER);
		shell.setSize(231, 31);
		GridLayout gridLayout = new GridLayout(2, false);
		shell.setLayout(gridLayout);

		Label label = new Label(shell, SWT.NONE);
		label.setImage(ImageLoader.getImage("com.fensalix.bfolders.eclipse",
				"icons/stock/RefreshCircle_il_32.png"));
		
		Label label_1 = new Label(shell, SWT.NONE);
		label_1.setText("Sync in progress");
	}

	public void close() {
		// Throws if called before showAndWait, because the shell is only created there.
		shell.dispose();
	}


}
