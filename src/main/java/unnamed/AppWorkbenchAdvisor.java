/*
 * Drives the Eclipse workbench lifecycle for the application. preStartup applies Windows-only
 * browser and banner-font settings, registers theme colors and touches the EclipseApplication
 * singleton, and postStartup refreshes actions and starts the application with the live workbench.
 * On exit, preShutdown lets checkDatabaseAccess allow or veto closing, and postShutdown stops the
 * sync manager before the base cleanup. Windows get a MainWindowAdvisor and open on
 * PERSPECTIVE_ID, and event-loop exceptions go to handleError.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class AppWorkbenchAdvisor extends WorkbenchAdvisor {
	public static final String PERSPECTIVE_ID = "com.fensalix.bfolders.eclipse.perspective";

	public AppWorkbenchAdvisor() {}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new MainWindowAdvisor(configurer);
	}
	
	@Override
	public IWorkbenchConfigurer getWorkbenchConfigurer() {
		return super.getWorkbenchConfigurer();
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// With save-and-restore on, the workbench keeps window and perspective layout between
		// sessions.
		configurer.setSaveAndRestore(true);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void preStartup() {
		super.preStartup();
		
        if (Application.isWin32) {
        	// IE 8 support
        	System.setProperty("org.eclipse.swt.browser.IEVersion", "8000");
		    // Any failure building or registering the font is swallowed, so startup goes on with
		    // the default banner font.
		    try {
	        	Font bannerFont = new Font(null, "Verdana Bold", 10, SWT.NORMAL);
	    		JFaceResources.getFontRegistry().put(JFaceResources.BANNER_FONT, bannerFont.getFontData());		    	
		    } catch (Throwable e) {}
        }
		
		ThemeColors.registerColors();
		
		EclipseApplication.getInstance();
		
	}
	
	@Override
	public boolean preShutdown() {




		// Returning false cancels the shutdown, so the workbench closes only when
		// checkDatabaseAccess returns true.
		return EclipseApplication.getInstance().checkDatabaseAccess();
	}

	@Override
	public void postShutdown() {

		EclipseApplication.getInstance().stopSyncManager();

		super.postShutdown();
	}
	
	@Override
	public void postStartup() {
		super.postStartup();
		
		WorkbenchActionBarAdvisor.getInstance().updateActions();
		
		IWorkbench workbench = getWorkbenchConfigurer().getWorkbench();
		
		EclipseApplication.getInstance().startApplication(workbench);
		

	}

	@Override
	public void eventLoopException(Throwable e) {
		EclipseApplication.getInstance().handleError(e);
	}
	
}
