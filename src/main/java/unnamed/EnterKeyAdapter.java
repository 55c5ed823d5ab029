package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

    class EnterKeyAdapter extends KeyAdapter {
        final TextInput owner;

        EnterKeyAdapter(TextInput textInput) {
            this.owner= textInput;
        }
        
        /**
         * Sent when a key is pressed on the system keyboard.
         * 
         * @param e an event containing information about the key press
         */
        public void keyPressed(KeyEvent e) {
            // Both CR and LF are accepted because Enter may arrive as either. Every other key is
            // ignored.
            if (e.character==SWT.CR || e.character=='\n') {
                owner.fireChanged();
            }
        }

    }
