package unnamed;

import com.fensalix.bfolders.eclipse.Application;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextInput extends Composite {

    Text text;
    
    /**
     * Listeners are kept in insertion order and duplicates are allowed; each registration is
     * notified once per fire, and remove drops only the first matching entry.
     */
    ArrayList listeners = new ArrayList(2);
    
    public TextInput(Composite parent) {
        super(parent, 0);
        
        setLayout(
            new FillLayout()
        );
        
        if (Application.isCocoa) {
            text = new Text(this, SWT.BORDER);
            // Here the input is masked by setting an echo character on a plain bordered Text,
            // rather than by the SWT.PASSWORD style used on other platforms.
            text.setEchoChar('\u2022');
        }
        else {
            text = new Text(this, SWT.BORDER | SWT.PASSWORD);
        }
        
        text.addKeyListener(new EnterKeyAdapter(this));

    }

    /**
     * A single EventObject with this composite as its source is shared by every listener. The loop
     * iterates the live list, so a listener that adds or removes listeners during handle triggers
     * ConcurrentModificationException.
     */
    final void fireChanged() {
        EventObject evt = new EventObject(this);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ObjectEventListener l = (ObjectEventListener)it.next();
            l.handle(evt);
        }
    }

    public void addListener(ObjectEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ObjectEventListener listener) {
        listeners.remove(listener);
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String text) {
        this.text.setText(text);
    }
    
    /**
     * Focus is passed to the inner Text so typing goes straight into the field.
     */
    public boolean setFocus() {
        return text.setFocus();
    }
}
