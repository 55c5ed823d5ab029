/*
 * Selection listener that, when its widget is selected, opens a fixed Wikipedia page about
 * character sets in the system's default program.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class WikipediaLinkListener extends SelectionAdapter {

	final ImportDialog page;
	
	WikipediaLinkListener(ImportDialog page) {
		this.page = page;
	}
	
	public void widgetSelected(SelectionEvent event) {
		Program.launch("http://en.wikipedia.org/wiki/Charset");
	}
	
}
