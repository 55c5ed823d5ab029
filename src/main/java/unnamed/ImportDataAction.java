/*
 * Menu action whose run forwards to the shared EclipseApplication's importData; '&' marks the
 * mnemonic.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ImportDataAction extends Action 
{
	public ImportDataAction() {
		super( "I&mport data..." );
	}
	
	public void run() {		
		EclipseApplication context = EclipseApplication.getInstance();
		context.importData();
	}
}
