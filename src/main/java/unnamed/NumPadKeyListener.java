/*
 * Applies keypad keys to a text field by reading its whole text, changing it and writing it back,
 * so each edit acts at the end of the text whatever the caret position. Carriage return is the
 * only key that closes the dialog.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.view.NumPadComposite.KeyEvent;
import com.fensalix.bfolders.eclipse.view.NumPadComposite.NumPadListener;

import org.eclipse.swt.widgets.Text;

  class NumPadKeyListener implements NumPadListener {
      final KeypadDialog dialog;
      private final Text textField;

      NumPadKeyListener(KeypadDialog keypadDialog, Text text) {
          this.dialog=keypadDialog;
          textField=text;
      }

      public void onKey(KeyEvent e) {
          // For Backspace, just remove the last character
            char c=e.getKey();
            if (c=='\b') {
                String value=textField.getText();
                // On an empty field, backspace does nothing instead of failing in substring.
                if (value.length()>0) {
                    value=value.substring(0,value.length()-1);
                    textField.setText(value);
                }                        
            } else if (c=='\r') {
                // For enter - close dialog
                dialog.closeKeypad();
            } else {
                String value=textField.getText();
                // Any other character is appended at the end, digits or not.
                value=value+c;
                textField.setText(value);
            }
      }
    }
