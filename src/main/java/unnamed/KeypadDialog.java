/*
 * Pops up a small modal keypad shell just below a text field and runs its own event loop until
 * that shell is disposed. showNear builds the shell and attaches a NumPadKeyListener, which edits
 * the text field directly and calls closeKeypad on enter. It then positions and opens the shell.
 * The call returns only after the keypad is gone, either through closeKeypad or through the
 * shell's close button.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.view.NumPadComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog reveals a keypad to enter a value.
 */
public class KeypadDialog extends Dialog {
    protected Object result;
    protected Shell shell;
    private NumPadComposite pad;
    
    /**
     * Create the dialog.
     * @param parent
     */
    public KeypadDialog(Shell parent) {
        super(parent, SWT.NONE);
    }
    
    /**
     * Open the dialog.
     * @return the result
     */
    public Object showNear(Text text) {
        createShell();
        // The listener must be attached after createShell, because pad is only created there.
        pad.addNumPadListener(new NumPadKeyListener(this,text));
        
        shell.layout();
        shell.pack();
        
        // The anchor is the bottom centre of the text field, converted from parent to display
        // coordinates. For example, x=10, width=100, y=40 and height=20 give (60,60) before
        // conversion.
        Rectangle bounds=text.getBounds();
        Point location=new Point((bounds.x+(bounds.width/2)),(bounds.y+bounds.height));
        location=text.getParent().toDisplay(location);
        // Centres the packed shell horizontally on the anchor and places it 20 pixels below it.
        int x=location.x-shell.getSize().x/2;
        int y=location.y+20;
        shell.setLocation(x,y);
                
        shell.open();
        Display display = getParent().getDisplay();
        // Blocks here while dispatching events, until the shell is disposed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return result;
    }
    /**
     * Create contents of the dialog.
     */
    private void createShell() {
        shell = new Shell(getParent(), SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
        // This size is replaced by the pack() call in showNear.
        shell.setSize(450, 300);
        shell.setText("Keypad");
        FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
        fillLayout.marginWidth=5;
        fillLayout.marginHeight=5;
        shell.setLayout(fillLayout);
        
        pad=new NumPadComposite(shell,SWT.NONE);
    }
    
    /**
     * Disposing the shell ends the event loop in showNear.
     */
    public void closeKeypad() {
        shell.dispose();
    }
    
    
}
