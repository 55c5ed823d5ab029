/*
 * Selection listener that opens a fixed help web page about charsets in the platform's default
 * program when its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class CharsetHelpListener extends SelectionAdapter {
final CharsetChooserDialog dialog;

CharsetHelpListener(CharsetChooserDialog dialog) {
	this.dialog = dialog;
}
public void widgetSelected(SelectionEvent e) {
	Program.launch("http://en.wikipedia.org/wiki/Charset");
}
}
