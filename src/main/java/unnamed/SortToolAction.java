/*
 * Check-box action whose run passes its checked state to the application as the folder-sorted
 * setting.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class SortToolAction extends Action {
	
	public static final String SORT_ID = "com.fensalix.bfolders.sort";
	
	public SortToolAction() {
		
		// AS_CHECK_BOX makes the action keep a checked state, which isChecked reads in run.
		super("Sorted", AS_CHECK_BOX);
		setId(SORT_ID);
		setActionDefinitionId(SORT_ID);
		setToolTipText("Sorted");
		 
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/sort_yk_24.png"));
	}
	
	@Override
	public void run() {
		EclipseApplication.getInstance().setFolderSorted(isChecked());
	}

}
