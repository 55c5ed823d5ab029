package com.fensalix.bfolders.eclipse;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

import unnamed.AppWorkbenchAdvisor;

public class Application implements IApplication {
 
	/**
	 * Evaluated once at class load; on any other SWT platform all three flags are false.
	 */
	public final static boolean isWin32 = "win32".equals(SWT.getPlatform());
	public final static boolean isGtk = "gtk".equals(SWT.getPlatform());
	public final static boolean isCocoa = "cocoa".equals(SWT.getPlatform());
	
	/**
	 * One advisor for the whole process, kept static so closeWorkbenchEmergency can reach its
	 * configurer without an Application instance.
	 */
	static AppWorkbenchAdvisor workbenchAdvisor = new AppWorkbenchAdvisor();

	public static AppWorkbenchAdvisor getWorkbenchAdvisor() {
		return workbenchAdvisor;
	}
	
	public Object start(IApplicationContext context) throws Exception {
		// A second start finds the data folder locked by the running one: the lock file asks that
		// one to come to the front (WindowStatePollTask), and this start ends.
		if (!Platform.getInstanceLocation().lock()) {
			Activator.getDefault().lockFile.createNewFile();
			return IApplication.EXIT_OK;
		}
		// The display is disposed in the finally block, even when the workbench run throws.
		Display display = PlatformUI.createDisplay();
		try {
			
			int returnCode = PlatformUI.createAndRunWorkbench(display, workbenchAdvisor);
			if (returnCode == PlatformUI.RETURN_RESTART) {
				// Lets the launcher start the application again when the workbench asked for a
				// restart.
				return IApplication.EXIT_RESTART;
			}
			
			return IApplication.EXIT_OK;
			
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null)
			return;
		
		final Display display = workbench.getDisplay();
		// syncExec runs the close on the UI thread and blocks the caller until it finishes.
		display.syncExec(new Runnable() {
			
			public void run() {
				
				// Workaround for Cocoa app: force the Preferences page to loose focus, 
				// so that values are committed. Otherwise, Cocoa shuts down the app too quickly.
				if (isCocoa) {
					display.getActiveShell().forceFocus();
				}
								
				// Skips a workbench that is already closing, and swallows any failure so stop
				// never throws.
				try {
					if (!workbench.isClosing()) {
						workbench.close();
					}
				} catch (Throwable t) {}
			}
		});
	}
	
	public static boolean isWindows7() {
		// Exact string match, so only an "os.version" of "6.1" counts.
		return "6.1".equals(System.getProperty("os.version"));
	}
	
	public static void closeWorkbenchEmergency() {
		workbenchAdvisor.getWorkbenchConfigurer().emergencyClose();
	}
}
