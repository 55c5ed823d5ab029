/*
 * Singleton controller that connects the toolkit-neutral folder controller base class to the
 * Eclipse workbench and SWT. At startup it opens the database, runs version migrations and chooses
 * the main pane from the password state. It then routes user commands (backup, restore, export,
 * import, opening items and links, sync) through dialogs and database sessions, with database work
 * done between database.acquire and database.release. getShell chooses the parent shell for every
 * dialog: the open startup password dialog, else the sync dialog, else the main window.
 * runInBackground, runLater and runOnUi move work onto the SWT display thread, and one preferences
 * node holds the last upgrade version and the failed password count.
 */
package unnamed;

import com.fensalix.bfolders.base.AbstractFolderController;
import com.fensalix.bfolders.base.AgendaFolder;
import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.ErrorListener;
import com.fensalix.bfolders.base.ProgressTask;
import com.fensalix.bfolders.base.SearchFolder;
import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.base.ValueListener;
import com.fensalix.bfolders.base.ViewState;
import com.fensalix.bfolders.eclipse.Activator;
import com.fensalix.bfolders.eclipse.Application;
import com.fensalix.bfolders.eclipse.view.MainView;
import com.fensalix.bfolders.eclipse.view.WebBrowserView;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.progress.IProgressService;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.eclipse.update.ui.UpdateJob;
import org.osgi.service.prefs.BackingStoreException;

/**
 * This class controls all aspects of the application's execution
 */
public class EclipseApplication extends AbstractFolderController {

	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------

	private static final int DELAY_MS = 1000;

	/**
	 * Counter for the secondary ids of browser views
	 */
	private static int viewCounter;

	/**
	 * Constants for import dialog state
	 */
	private static final String PALM_ADDRESSES_CSV_FORMAT = "Palm Desktop Addresses CSV with all fields (6.2.2 for Windows)"; //$NON-NLS-1$
	/**
	 * Each format label is both a visible entry in the import list dialog and the key that
	 * importData compares to choose file filters and follow-up dialogs, and the same string is
	 * handed to FileImporter, so editing the text changes all three.
	 */
	private static final String PALM_CONTACTS_CSV_FORMAT = "Palm Desktop Contacts CSV with all fields (4.1.4[e] for Windows)"; //$NON-NLS-1$
	private static final String PALM_MEMOS_CSV_FORMAT = "Palm Desktop Memos CSV with all fields (4.1.4[e] and 6.2.2 for Windows)"; //$NON-NLS-1$
	private static final String PALM_ADDRESSES_TAB_FORMAT = "Palm Desktop Addresses Tab&Return with all fields (4.2.1 for Mac)"; //$NON-NLS-1$
	private static final String PALM_MEMOS_TAB_FORMAT = "Palm Desktop Memos Tab&Return with all fields (4.2.1 for Mac)"; //$NON-NLS-1$
	private static final String SPLASHID_CSV_FORMAT = "SplashID CSV (5.3-6.2)"; //$NON-NLS-1$
	private static final String EWALLET_TEXT_FORMAT = "eWallet Text (7.1)"; //$NON-NLS-1$
	private static final String SPB_WALLET_FORMAT = "Spb Wallet Text (2.1.2)"; //$NON-NLS-1$
	private static final String BFOLDERS_CSV_FORMAT = "B-Folders CSV (2.20+)"; //$NON-NLS-1$
	private static final String CSV_FORMAT = "CSV (comma separated values) with passwords, cards, notes, etc."; //$NON-NLS-1$
	private static final String TSV_FORMAT = "TSV (tab separated values) with passwords, cards, notes, etc."; //$NON-NLS-1$
	private static final String BLACKBERRY_BACKUP_FORMAT = "BlackBerry Backup (Desktop Software 7.1)"; //$NON-NLS-1$

	/**
	 * Preference key for the version number stored once upgradeDatabaseIfNeeded has finished,
	 * compared against the bundle's version on each start.
	 */
	private static final String LAST_UPGRADE_VERSION_KEY = "lastUpgradeVersion"; //$NON-NLS-1$

	/**
	 * Preference key for the failed password counter, kept in preferences so the count survives a
	 * restart.
	 */
	private static final String PASSWORD_GUESSING_COUNT_KEY = "passwordGuessingCount"; //$NON-NLS-1$

	static final String CSV_EXTENSION = ".csv"; //$NON-NLS-1$
	static final String TXT_EXTENSION = ".txt"; //$NON-NLS-1$

	// ------------------------------------------------------------------------
	// Variables
	// ------------------------------------------------------------------------

	/**
	 * The single instance
	 */
	private static EclipseApplication INSTANCE = new EclipseApplication();

	/**
	 * Non-null only between creation in showMainPage and the return of its open call; while set,
	 * getShell parents every other dialog to it.
	 */
	NewPasswordDialog startupDialog;

	/**
	 * Set by openSyncDialog and cleared by closeSyncDialog; openSyncDialog throws if it is already
	 * set, so only one sync dialog exists at a time.
	 */
	SyncDialog sessionDialog;

	/**
	 * Assigned once in startApplication; once it is non-null, later startApplication calls return
	 * immediately.
	 */
	IWorkbench workbench;
	IWorkbenchWindow workbenchWindow;

	boolean wasHidden;

	/**
	 * Shared view state that supplies the current selection, selected folder and item strategy; it
	 * is the same singleton handed to the base constructor.
	 */
	protected ViewState appContext = com.fensalix.bfolders.base.ViewState.getInstance();



	/**
	 * First scheduled one second after startup through scheduleRunnable, on the display thread.
	 */
	Runnable windowStateTask = new WindowStatePollTask(this);

	/**
	 * Determines whether window is visible/invisible
	 */
	final boolean isWindowHidden() {
		// On Cocoa a window can be invisible without being minimized, so visibility counts there
		// too; on other platforms only the minimized state decides.
		Shell shell = workbenchWindow.getShell();
		if (Application.isCocoa) {
			if (shell.getMinimized() || !shell.getVisible()) {
				return true;
			} else {
				return false;
			}
		}
		return shell.getMinimized();
	}

	/**
	 * Passes a tray action to the main window advisor when the system tray is used
	 */
	final void minimizeToTray() {
		// When the settings turn off the system tray, nothing happens and the window keeps its
		// state.
		if (AppSettings.getInstance2().shouldUseSysTray()) {
			MainWindowAdvisor.getInstance().handleTrayAction(workbenchWindow);
		}
	}

	protected void startSyncing() {
	}

	/**
	 * Shows, restores and activates the main window
	 */
	public void bringToFront() {
		// A hidden shell is made visible and un-minimized first, because activating an invisible
		// shell would not show it; a shell that is visible but minimized goes straight to
		// forceActive.
		Shell shell = workbenchWindow.getShell();
		if (!shell.isVisible()) {
			shell.setVisible(true);
			shell.setMinimized(false);
		}
		shell.forceActive();
	}

	@Override
	public void runDelayed(Runnable runnable, int delay) {
		// The delay is carried by DelayedRunnable; runInBackground then runs that wrapper at once
		// on the display thread or queues it from other threads, and drops it when no live shell
		// exists.
		runInBackground(new DelayedRunnable(this, delay, runnable));
	}

	/**
	 * Instantiate this class. Allow only one instance
	 */
	private EclipseApplication() {
		// syncManager is assigned only after super returns, so it is still null during the base
		// constructor.
		super(false, com.fensalix.bfolders.base.ViewState.getInstance());
		syncManager = new DesktopSyncManager(this);
	}

	/**
	 * @return the single instance
	 */
	public static EclipseApplication getInstance() {
		// INSTANCE is created when the class loads, so every caller shares the one controller.
		return INSTANCE;
	}

	/**
	 * Allow the application model to react to the starting of the application.
	 */
	public void startApplication(IWorkbench workbench1) {
		// Makes startup idempotent: a second call returns without reopening the database or
		// rescheduling tasks.
		if (this.workbench != null) {
			return;
		}
		workbench = workbench1;

		// The logger is installed first so that failures in the following steps can be logged.
		LogFacade
				.setLogger(new ActivatorLogger(this));
		super.registerDatabaseListener();
		appContext.refresh();

		LicenseManager.init();
		// Captured once here; most methods below dereference workbenchWindow without a null check,
		// so they need startApplication to have run.
		workbenchWindow = workbench1.getActiveWorkbenchWindow();

		MainWindowAdvisor.getInstance().getToolbar().init(workbenchWindow);

		// The database file is named "database" and sits inside the activator's data directory.
		File file = new File(Activator.getDefault().getDataDirectory(), "database");

		// An exception from any step in this block is passed to handleError and skips the rest of
		// the block, but startup still continues after the catch.
		try {
			database.open(file);
			syncManager.start();
			
			// Runs UpdateTask on the display thread fifteen seconds after startup.
			this.getShell().getDisplay().timerExec(15000, new UpdateTask(this));

			upgradeDatabaseIfNeeded();

			// The return value is ignored; the call is made for its side effect of showing the
			// license dialog when no license is present.
			isEditable();
			showMainPage();
			
		} catch (Exception e) {
			this.handleError(e);
		}
		
		// If the workbench began closing during the steps above, the poll task and folders are not
		// set up for a window that is going away.
		if (this.workbench.isClosing()){
			return;
		}
		
		this.scheduleRunnable(DELAY_MS, this.windowStateTask);

		// The agenda and search folders are installed only after the database is open and the main
		// page is shown.
		ViewState.getInstance().setMainFolder(
				new AgendaFolder(this));
		ViewState.getInstance().setSearchFolder(new SearchFolder());
	}

	/**
	 * @param delay delay in milliseconds
	 * @param runnable task to run
	 */
	private void scheduleRunnable(int delay, Runnable runnable) {
		// The task is dropped silently when the shell or display is null or disposed; no error is
		// reported.
		Shell shell = this.getShell();
		if (shell != null && !shell.isDisposed()) {
			Display display = shell.getDisplay();
			if (display != null & !display.isDisposed()) {
				display.timerExec(delay, runnable);
			}
		}
	}

	/**
	 * Checks if updates are available
	 */
	final void checkForUpdates() {
		// Scheduled as a system job that is not user-initiated, so it runs quietly;
		// UpdateJobListener receives its completion.
		UpdateJob job = new UpdateJob("Checking for updates",
				true, false);
		job.addJobChangeListener(new UpdateJobListener(this, job));
		job.setUser(false);
		job.setSystem(true);
		job.schedule();
	}

	void onFeaturesInstalled(IInstallFeatureOperation[] jobs) {
		// Only a non-empty array of install operations re-runs the check-for-updates action; an
		// empty one does nothing.
		if (jobs.length > 0) {
			WorkbenchActionBarAdvisor.getInstance().checkForUpdatesAction.run();
		}
	}

	private void upgradeDatabaseIfNeeded() {
		IEclipsePreferences prefs = InstanceScope.INSTANCE
				.getNode("com.fensalix.bfolders.eclipse");
		// The default of 0 on first run makes every migration step below run. Example: last 23000
		// and current 30100 resets the perspective (23000 < 23100), migrates the old database and
		// license (23000 < 30000), then stores 30100; if last equals current, nothing runs.
		int lastVersion = prefs.getInt(LAST_UPGRADE_VERSION_KEY, 0);
		int currentVersion = Activator.getDefault().getVersionNumber();
		if (lastVersion < currentVersion) {
			if (lastVersion < 23100) {
				resetPerspective();
			}
			if (lastVersion < 30000) {
				migrateDatabaseV2();
				this.migrateLicense();
			}
			// The version is stored only after the migrations; a flush failure is reported, but
			// the value stays in the in-memory node for this session.
			prefs.putInt(LAST_UPGRADE_VERSION_KEY, currentVersion);
			try {
				prefs.flush();
			} catch (BackingStoreException e) {
				this.handleError(e);
			}
			try {
				// Opened only when the version changed, so the help page appears once per upgrade.
				Program.launch("http://vendor.example/b-folders/3/help/new.vm");
			} catch (Throwable e) {
				// ok if we cannot open a link
			}
		}

	}

	private void resetPerspective() {
		// Uses the active page, so it throws if the window has no active page.
		this.workbenchWindow.getActivePage().resetPerspective();
	}

	public void refreshUi() {
		// Resets the lock timer and the perspective, then re-shows the main page; findView returns
		// null when the main view is not open, so the reload relies on showMainPage having shown
		// it.
		this.refresh();
		this.resetPerspective();
		try {
			this.showMainPage();
		} catch (LockConflictException e) {
			this.handleError(e);
		}
		MainView mainView = (MainView) this.workbench.getActiveWorkbenchWindow().getActivePage().findView("com.fensalix.bfolders.eclipse.view.MainView");
		mainView.reloadPane();
	}

	private void closeStartupDialog() {
		// Also clears the field, so getShell stops returning the closed dialog's shell.
		if (startupDialog != null) {
			startupDialog.close();
			startupDialog = null;
		}
	}

	public void hideToTray() {
		// On Cocoa this always throws. Elsewhere it drops any pending request to come to the front
		// and hides the window without closing the workbench.
		if (Application.isCocoa) {
			throw new Error();
		} else {
			Activator.getDefault().lockFile.delete();
			this.workbenchWindow.getShell().setVisible(false);
		}
	}

	void showMainPage() {
		// With no active page no view can be shown, so the method does nothing.
		if (workbenchWindow.getActivePage() == null) {
			return;
		}

		// Three outcomes: protected and locked shows the unlock pane, protected and unlocked shows
		// the main view, and unprotected shows the main view and then prompts for a new password.
		// The startup dialog is closed first in every branch.
		if (database.isPasswordProtected()) {
			closeStartupDialog();
			if (!database.isReady()) {
				showUnlockPane();
			} else {
				showMainView();
			}
		} else {
			closeStartupDialog();
			showMainView();
			// Held in the field while open so that dialogs raised meanwhile use it as parent;
			// cleared as soon as open returns.
			startupDialog = new NewPasswordDialog(workbenchWindow.getShell());
			startupDialog.open();
			startupDialog = null;
		}
	}

	/**
	 * @param viewId
	 */
	@SuppressWarnings("unused")
	private void hideView2(String viewId) {
		boolean saved = workbenchWindow.getActivePage().findView(viewId) != null;
		if (saved) {
			IViewReference reference = workbenchWindow.getActivePage()
					.findViewReference(viewId);
			workbenchWindow.getActivePage().hideView(reference);
		}
	}
	
	/**
	 * @param viewId
	 */
	private void hideAllViewInstances(String viewId) {
		// Tries secondary ids "1" to "99", the ids that openWebBrowserView takes from viewCounter;
		// ids with no open view give a null reference and are skipped.
		for (int i = 1; i < 100; i++) {
			IViewReference reference = workbenchWindow.getActivePage()
					.findViewReference(viewId, String.valueOf(i));
			if (reference != null) {
				workbenchWindow.getActivePage().hideView(reference);
			}
		}
	}
	

	/**
	 * @param viewId
	 * @return the found or newly shown view
	 */
	private IViewPart showOrFindView(String viewId) {
		// An existing view is returned without being activated; otherwise showView opens and
		// activates it. On PartInitException the error is reported and null is returned, and the
		// callers cast and use the result directly.
		boolean saved = workbenchWindow.getActivePage().findView(viewId) != null;
		if (saved) {
			return workbenchWindow.getActivePage().findView(viewId);
		}
		IViewPart view = null;
		try {
			view = workbenchWindow.getActivePage().showView(viewId);
		} catch (PartInitException e) {
			this.handleError(e);
		}
		return view;
	}

	/**
	 * Show MainView
	 */
	private void showMainView() {
		// The main view in its three-pane layout is the normal unlocked display.
		MainView mainView = (MainView) showOrFindView("com.fensalix.bfolders.eclipse.view.MainView");
		mainView.showThreePane();
	}

	private void showUnlockPane() {
		// Browser views are closed before the unlock pane is shown, so no page opened from an item
		// stays visible while the database is locked.
		hideAllViewInstances("com.fensalix.bfolders.eclipse.view.WebBrowserView");
		MainView mainView = (MainView) showOrFindView("com.fensalix.bfolders.eclipse.view.MainView");
		mainView.showUnlockPane();
	}

	/**
	 * Stops the sync manager
	 */
	public void stopSyncManager() {
		syncManager.stop();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDatabaseUnlocked(ItemSession session) {
		// After the base handling, the page choice is made again; runInBackground runs it at once
		// on the display thread or queues it from other threads.
		super.onDatabaseUnlocked(session);
		this.runInBackground(new ShowMainPageTask(this));
	}

	/** {@inheritDoc} */
	@Override
	protected void resetDatabaseState() {
		super.resetDatabaseState();
		// The refresh task follows the base reset through the same thread hand-off as the other
		// callbacks.
		runInBackground(new RefreshAndFlushTask(this));
	}

	/**
	 * @throws LockConflictException 
	 */
	@Override
	protected void lock() throws LockConflictException {
		// The pending edit is committed before pending database changes are discarded. A
		// LockConflictException propagates to the caller; any other failure is reported and
		// swallowed.
		this.commitPendingEdit();

		try {
			database.discardPending();
		} catch (LockConflictException e) {
			throw e;
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Closes all child shells of the main window
	 */
	final void closeAllShells() {
		Shell mainShell = this.workbenchWindow.getShell();
		if (mainShell == null || mainShell.isDisposed()) {
			return;
		}
		// getShells returns only the child shells, so the main window itself stays open.
		Shell[] allShells = mainShell.getShells();
		for (Shell shell : allShells) {
			if (shell != null && !shell.isDisposed()) {
				shell.close();
			}
		}
	}

	/**
	 * Restore backup
	 */
	public void restoreBackup() {
        // The user confirms data loss before any file is chosen; a declined prompt or a cancelled
        // file dialog (null name) changes nothing.
        this.refresh();

		try {
			this.commitPendingEdit();

			MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
			messageBox.setText("Restore Backup");
			messageBox.setMessage("All your current data will be deleted. Are you sure you want to continue?");

			int result = messageBox.open();
			if (result != SWT.YES) {
				return;
			}

			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			// The filter matches the .jrb extension that backupData writes.
			dialog.setFilterExtensions(new String[]{"*.jrb"}); //$NON-NLS-1$

			String fileName = dialog.open();
			if (fileName != null) {
				this.importFile(new File(fileName));
			}
		} catch (Exception e) {
			this.handleError(e);
		}
	}

	/**
	 * Restores the database from the given backup file
	 */
	@Override
	protected void importFile(File file) {
		try {
			// After import the page choice is made again, so the pane matches the password state
			// of the restored data.
			database.importFromFolder(file);
			this.showMainPage();
		} catch (Exception e) {
			this.handleError(e);
		}
	}

	/**
	 * Delete database
	 */
	public void deleteDatabase() {
		// No try block here, so exceptions from refresh or commitPendingEdit propagate to the
		// caller.
		this.refresh();
		this.commitPendingEdit();

		MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
		messageBox.setText("Delete database");
		messageBox.setMessage("All your data will be deleted. Are you sure you want to continue?");

		int result = messageBox.open();
		// Any answer other than Yes, including closing the box, leaves the data untouched.
		if (result != SWT.YES) {
			return;
		}

		this.lockAfterFailures();
	}

	@Override
	protected void showLockScreen() {
		try {
			// Deletes the database (self-destruct and "Delete database"); the main page then asks
			// for a new password.
			database.compact();
			this.showMainPage();
		} catch (AppException e) {
			this.handleError(e);
		}
	}

	public void openChangePasswordDialog() {
		this.refresh();
		try {
			// Throwable is caught so that any failure, including one raised inside the dialog,
			// ends in handleError.
			commitPendingEdit();
			new ChangePasswordDialog(getShell()).open();
		} catch (Throwable t) {
			this.handleError(t);
		}
	}

	/**
	 * @param t
	 */
	@Override
	protected void reportError(Throwable t) {
		// A null description marks an unexpected error: it is logged, a report with the bundle
		// version, runtime and OS properties and the stack trace is shown, and the workbench is
		// closed. An empty description means the error needs no message; a non-empty one is shown
		// as information.
		String message = this.describeError(t);
		if (message == null) {
			String body = "An unexpected error occured and B-Folders will close. Please send the following information to support@vendor.example";
			LogFacade.error("Unexpected error", t);
			// Show secondary dialog
			CharArrayWriter out = new CharArrayWriter();
			PrintWriter writer = new PrintWriter(out);
			writer.print("Application: B-Folders ");
			writer.println(Activator.getDefault().getBundle().getVersion().toString());
			writer.print("java.runtime.name: ");
			writer.println(System.getProperty("java.runtime.name"));
			writer.print("java.runtime.version: ");
			writer.println(System.getProperty("java.runtime.version"));
			writer.print("java.vendor: ");
			writer.println(System.getProperty("java.vendor"));
			writer.print("os.name: ");
			writer.println(System.getProperty("os.name"));
			writer.print("os.version: ");
			writer.println(System.getProperty("os.version"));
			writer.print("os.arch: ");
			writer.println(System.getProperty("os.arch"));
			t.printStackTrace(writer);
			writer.flush();
			new ErrorDialog(getShell(), body, out.toString()).open();
				// The emergency close runs after the report dialog's open call returns.
				Application.closeWorkbenchEmergency();
		} else {
			if (message.length() > 0) {
				MessageDialog.openInformation(getShell(), 
						"Information", 
						message);
			}
		}
	}

	/**
	 * Copies the database file from the previous major version's folder, found by swapping the
	 * digit 3 in the folder name for 2 and adding a repo.srd child, then reloads it. Only an
	 * unprotected database whose path contains that folder name is replaced.
	 */
	private void migrateDatabaseV2() {
		try {
			// migration
			if (database.isPasswordProtected()) {
				return;
			}
			
		    File file = database.getLocation();
			String path = file.toString();
			if (!path.contains("B-Folders3")) {
				return;
			}
			String oldPath = path.replace("B-Folders3", "B-Folders2");
			File oldFile = new File(oldPath, "repo.srd");
			if (oldFile.exists()) {
				BaseUtils.copyFile(oldFile, file);
				database.reload();
			} else {
				// do nothing
			}
			

			// end of migration
		} catch (Exception e) {
			// Any failure is shown as information only, and the upgrade continues with the current
			// database.
			MessageDialog.openInformation(getShell(), "Problem",
					"Cannot migrate the B-Folders 2 database");
		}
	}

	/**
	 * Runs only when no license file exists at the expected location; the old file is found by the
	 * same folder-name swap and copied into the expected file's parent directory before the
	 * license is reloaded.
	 */
	private void migrateLicense() {
		File file = Activator.getDefault().getLicenseFile();
		if (!file.isFile()) {
			String path = file.toString();
			if (!path.contains("B-Folders3")) {
				return;
			}
			String oldPath = path.replace("B-Folders3", "B-Folders2");
			File oldFile = new File(oldPath);
			if (oldFile.isFile()) {
				try {
				    BaseUtils.copyFile(oldFile, file.getParentFile());
				    LicenseManager.loadLicense();
				} catch (IOException e) {
					MessageDialog.openInformation(getShell(), "Problem",
							"Cannot migrate the B-Folders 2 license key");
				}
			}
		}
	}

	/**
	 * Resets the lock timer
	 */
	@Override
	public void refresh() {
		// Resets the inactivity lock timer; the user commands in this class call it first so that
		// activity delays auto-locking.
		this.resetLockTimer();
	}

	/**
	 * Backup the data
	 */
	public void backupData() {
		this.refresh();

		try {
			this.commitPendingEdit();

			// The default name carries the current time, so backups made in different minutes do
			// not overwrite each other.
			String fileName = buildTimestampName(".jrb");

			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setFilterExtensions(new String[] { "*.jrb" }); //$NON-NLS-1$
			dialog.setFileName(fileName);

			String chosenPath = dialog.open();
			// A null path means the save dialog was cancelled, and no file is written.
			if (chosenPath == null) {
				return;
			}
			// The returned file supplies the path and size shown in the confirmation.
			File backup = this.database.exportToFile(chosenPath);
			
			// Notify about successful backup
			String message = "Backup created successfully\nFile: " + backup.getAbsolutePath()
					+ "\n" + "Size: " + backup.length() + " bytes"; //$NON-NLS-1$
			MessageDialog.openInformation(getShell(), "Back up", message);
		} catch (Throwable e) {
			this.handleError(e);
		}
	}

	public void exportData() {
		this.refresh();

		try {
			commitPendingEdit();

			// show alert
			MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
			messageBox
					.setMessage("Please note that all your data will be saved in a non-encrypted file. Are you sure you want to continue?");
			messageBox.setText("Export Data");

			int result = messageBox.open();
			if (result != SWT.YES) {
				return;
			}

			String fileName = buildTimestampName(".csv");

			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setFilterExtensions(new String[] { "*.csv" }); //$NON-NLS-1$
			dialog.setFileName(fileName);

			String chosenPath = dialog.open();
			if (chosenPath == null) {
				return;
			}

			File file = new File(chosenPath);

			try {
				// The session is held only during the export and released in finally, even if the
				// export throws; a lock conflict is reported and returns before the success
				// message.
				ItemSession session = database.acquire(CommandSource.USER_COMMAND);
				try {
					this.exportDatabase(file, session);
				} finally {
					database.release();
				}
			} catch (LockConflictException exc) {
				handleError(exc);
				return;
			}
			
			// Notify about successful export
			String message = "Data exported successfully\nFile: " + file.getAbsolutePath()
					+ "\n" + "Size: " + file.length() + " bytes"; //$NON-NLS-1$
			MessageDialog.openInformation(getShell(), "Export Data", message);
		} catch (Throwable e) {
			this.handleError(e);
		}
	}

	/**
	 * @param extension file extension
	 * @return generated file name
	 */
	private String buildTimestampName(String extension) {
		// kk writes hours from 1 to 24, so 14:05 gives a name ending in _14_05 and midnight shows
		// as 24 instead of 00.
		String timePart = new SimpleDateFormat("yyyy-MM-dd_kk_mm").format(new Date()); //$NON-NLS-1$
		return timePart + extension;
	}

	public Shell getShell() {
		// Priority order: startup password dialog, then sync dialog, then main window.
		if (startupDialog != null) {
			return startupDialog.getShell();
		}
		if (sessionDialog != null) {
			return sessionDialog.getShell();
		}
		// Null before startApplication sets the window; runInBackground, runLater, runOnUi and
		// scheduleRunnable check for this.
		return workbenchWindow == null ? null : workbenchWindow.getShell();
	}

	/**
	 * Handles activation of the single selected item depending on its type.
	 */
	public void openSelectedItem() {
		this.refresh();

		commitPendingEdit();

	    // Each branch ends the session itself before calling showFolder, openLink (which begins
	    // its own session) or queuing RunTask. Only the task branch saves inside the session.
	    try {
			ItemSession session = database.acquire(CommandSource.USER_COMMAND);
			try {
				// Anything other than exactly one selected item ends here after the session is
				// released.
				if (!appContext.isSingleSelection()) {
					database.release();
					return;
				}
				Object selectedItem = appContext.getSelectedItems()[0];
				
				// Folder nodes open inside the current folder; items the strategy accepts open
				// inside the top-level folders container instead.
				if (selectedItem instanceof TreeNode) {
					Object currentFolder = appContext.getSelected();
					database.release();
					this.showFolder(currentFolder, selectedItem);
				} else if (this.appContext.getStrategy()
						.accepts(selectedItem, session)) {
					// move the item
					Object defaultContainer = DatabaseSchema
							.getFolders(session);
					database.release();
					this.showFolder(defaultContainer, selectedItem);
				} else {
					String selectedTypeName = session.getTypeName(selectedItem);
					// Bookmarks and passwords open their location as a URL and contacts open their
					// email; an empty field opens nothing.
					if ("jla:Bookmark".equals(selectedTypeName)) {
						String location = DatabaseSchema.getStringOrEmpty(
								selectedItem, "jlas:location", session);
						database.release();
						if (location.length() > 0) {
							this.openLink(location, ClickMode.URL);
						}
					} else if ("jla:Password".equals(selectedTypeName)) {
						String location = DatabaseSchema.getStringOrEmpty(
								selectedItem, "jlas:location", session);
						database.release();
						if (location.length() > 0) {
							this.openLink(location, ClickMode.URL);
						}
					} else if ("jla:Contact".equals(selectedTypeName)) {
						String email = DatabaseSchema.getStringOrEmpty(
								selectedItem, "jlas:email", session);
						database.release();
						if (email.length() > 0) {
							this.openLink(email, ClickMode.EMAIL);
						}
					} else if ("jla:Task".equals(selectedTypeName)) {
						// Tasks are the only branch that writes: completion is toggled and saved
						// before the session is released.
						this.toggleTaskCompleted(session, selectedItem);
						session.save();
						database.release();
					} else {
						database.release();
						// Other item types queue RunTask for a later display event, after the
						// session has ended.
						this.getShell().getDisplay().asyncExec(new RunTask(this));
					}
				}
			} catch (Throwable t) {
				// On failure the session is released here before the outer catch reports the
				// error.
				database.release();
				throw t;
			}
		} catch (Throwable t) {
			this.handleError(t);
		}
	}

	/**
	 * @param title
	 * @param message
	 * @param listener
	 */
	@Override
	protected void showDialog(String title, String message,
			final ValueListener listener) {
		// Yes calls onValue with null; No or closing the dialog calls onFinished.
		boolean value = MessageDialog.openQuestion(getShell(), title, message);
		if (value) {
			listener.onValue(null);
		} else {
			listener.onFinished();
		}
	}

	@Override
	protected void updateView() {
		// The main view is looked up in the active window and used directly, so it has to be open
		// there.
		MainView mainView = (MainView) this.workbench
				.getActiveWorkbenchWindow().getActivePage()
				.findView("com.fensalix.bfolders.eclipse.view.MainView");
		mainView.refreshPane();
	}

	/**
	 * @return true, this application is licenced
	 */
	@Override
	protected boolean isEditable() {
		// When unlicensed, the license dialog appears on every call, and editing is reported as
		// not allowed.
		if (LicenseManager.isLicensed()) {
			return true;
		} else {
			new LicenseDialog(getShell()).show();
			return false;
		}
	}

	/**
	 * @param title
	 */
	@Override
	protected void showActionDialog(String title, ValueListener listener) {
		InputDialog inputDialog = new InputDialog(getShell(), "New Folder",
				"Folder Title:", "", null);
		// Cancel calls onFinished; OK passes the entered text, which may be empty, to onValue.
		int result = inputDialog.open();
		if (result != Window.OK) {
			listener.onFinished();
		}
		else {
			listener.onValue(inputDialog
					.getValue());
		}
	}

	/**
	 * @return the sync page
	 */
	public DesktopSyncManager getSyncManager() {
		// The constructor sets syncManager to a DesktopSyncManager, so this cast holds unless
		// syncManager is reassigned.
		return (DesktopSyncManager) syncManager;
	}

	/**
	 * Close the workbench
	 */
	public void closeWorkbench() {
		this.workbench.close();
	}

	/**
	 * Check that the database can be accessed.
	 */
	public boolean checkDatabaseAccess() {
		// Returns true only when pending changes could be discarded without a lock conflict; a
		// conflict is reported and gives false.
		this.refresh();

		commitPendingEdit();

		try {
			database.discardPending();
			return true;
		} catch (LockConflictException e) {
			handleError(e);
			return false;
		}
	}

	/**
	 * @param workingLocation
	 */
	public void openMap(String workingLocation) {
		try {
			// The multi-argument URI constructor quotes illegal characters, so an address such as
			// "Main St 5" is sent with its spaces encoded as %20.
			String urlStr = new URI("http", "maps.google.com", "", "q="
					+ workingLocation, null).toString();
			Program.launch(urlStr);
		} catch (IllegalArgumentException e) {
			showFieldFormatProblem();
		} catch (URISyntaxException e) {
			showFieldFormatProblem();
		}
	}

	/**
	 * Warn a user on problem
	 */
	private void showFieldFormatProblem() {
		MessageDialog.openInformation(
				getShell(),
				"Problem",
				"Field value format problem.");
	}
	
	private boolean isTelephone(String location){
		// Full-string matches only, because matches() needs the whole location to fit the pattern.
		return ContactPatterns.PHONE.matcher(location).matches();
	}
	
	private boolean isEmail(String location){
		return ContactPatterns.EMAIL.matcher(location).matches();
	}
	
	/**
	 * Open link in web browser
	 * 
	 * @param working
	 *            URL or file path
	 */
	public void openLink(String working, ClickMode clickMode) {
		this.refresh();

		// The error is kept and reported after the session has been released, not while it is
		// held.
		Exception except = null;
		try {
			ItemSession session = database
					.acquire(CommandSource.USER_COMMAND);

			try {
				launchLink(working, clickMode, session);
			} finally {
				database.release();
			}
		} catch (Exception exc) {
			except = exc;
		}
		if (except != null){
			handleError(except);
		}
	}

	/**
	 * @param working Location
	 * @param clickMode Click mode 
	 * @param session Session
	 */
	private void launchLink(String working, ClickMode clickMode, ItemSession session) {
		// UNKNOWN mode is resolved in order: email pattern first, then phone pattern, and URL for
		// anything else.
		if (clickMode == ClickMode.UNKNOWN){
			if (isEmail(working)){
				clickMode = ClickMode.EMAIL;
			} else if (isTelephone(working)){
				clickMode = ClickMode.TEL;
			} else {
				clickMode = ClickMode.URL;
			}
		}
		String username = null;
		String password = null;
		boolean trySso = false;
		switch (clickMode) {
		case URL:
			// check that we have protocol defined
			if (!working.contains(":") && !working.startsWith("\\\\")&& !working.startsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
				working = "http://" + working; //$NON-NLS-1$
			}
			Object selectedItem = this.appContext.getSelectedItem();
			// Credentials are read only when the selected item is a password entry, and embedded
			// login is attempted only if its password is non-empty.
			if (selectedItem != null) {
				String typeName = session
						.getTypeName(selectedItem);
				if ("jla:Password"
						.equals(typeName)) {
					// add login/password
					username = DatabaseSchema
							.getStringOrEmpty(
									selectedItem,
									"jlas:user",
									session);
					password = DatabaseSchema
							.getStringOrEmpty(
									selectedItem,
									"jlas:pass",
									session);
					trySso = password.length() > 0;
				}
			}
			break; 
		case EMAIL:
			// The address is encoded before mailto: is prefixed, so the prefix itself is not
			// encoded.
			working = StringCodec.urlEncode(working);
			working = "mailto:" + working; //$NON-NLS-1$
			break; 
		case TEL:
			// Spaces, dashes and parentheses are removed before encoding, so "(555) 123-4567"
			// becomes "5551234567", which then gets the dialing scheme from the settings.
			working = StringCodec.urlEncode(working.replace(" ", "").replace("-", "")
					.replace("(", "").replace(")", ""));
			String dialingScheme = AppSettings.getInstance2().getDialingScheme();
			working = dialingScheme + working;
			break;
		default:
			// Reached only by a mode that none of the cases above handles.
			throw new Error();
		}

		// The embedded browser is used only when there are credentials and the setting allows it;
		// all other links go to the system handler, and text it rejects shows the field format
		// warning.
		if (trySso && AppSettings.getInstance2().shouldUseEmbeddedBrowserLogin()){
			WebBrowserView webBrowserView = openWebBrowserView(username, password, working);
			webBrowserView.loadUrl(working);
		}
		else {
			try {
				Program.launch(working);
			} catch (IllegalArgumentException e1) {
				// show warning dialog instead of error
				showFieldFormatProblem();
			}
		}
	}

	/**
	 * @param location the login item's location, whose host alone is auto-filled
	 * @return the opened browser view, or null if it cannot be shown
	 */
	public WebBrowserView openWebBrowserView(String username, String password, String location) {
		IWorkbenchPage workbenchPage = this.workbenchWindow
				.getActivePage();
	    try {
	    	// Each browser view gets a new secondary id from the static counter, so several can be
	    	// open at once; the id is stored in the browser's data so that close, hide and
	    	// activate can find the view later.
	    	viewCounter++;
	    	String viewId = String.valueOf(viewCounter);
	    	WebBrowserView webBrowserView = (WebBrowserView) workbenchPage.showView(
		            "com.fensalix.bfolders.eclipse.view.WebBrowserView",
		            viewId, IWorkbenchPage.VIEW_ACTIVATE);
	    	webBrowserView.setCredentials(username, password, location);
	    	// keep view ID to close view later
	    	Browser webBrowser = webBrowserView.getBrowser();
	    	if (webBrowser != null) {
	    		webBrowser.setData(viewId);
	    	}
			// Zoom is toggled only when the page is not already zoomed, because toggleZoom on a
			// zoomed page would restore it.
			if(!workbenchPage.isPageZoomed()){
				workbenchPage
						.toggleZoom(workbenchPage
								.findViewReference(
										"com.fensalix.bfolders.eclipse.view.WebBrowserView",
										viewId));
			}
			return webBrowserView;
		} catch (PartInitException e) {
			this.handleError(e);
			return null;
		}
	}

	/**
	 * @param browser
	 */
	public void closeBrowserView(Browser browser) {
    	// Uses the id stored by openWebBrowserView; when no view with that id exists,
    	// findViewReference returns null and nothing happens.
    	String viewId = (String) browser.getData();
		IWorkbenchPage workbenchPage = this.workbenchWindow
				.getActivePage();
		IViewReference viewReference = workbenchPage.findViewReference(
				"com.fensalix.bfolders.eclipse.view.WebBrowserView",
				viewId);
		if (viewReference != null){
			workbenchPage.hideView(viewReference);
		}
	}

	/**
	 * Hide browser view
	 * @param browser Browser
	 */
	public void hideBrowserView(Browser browser) {
    	String viewId = (String) browser.getData();
		IWorkbenchPage workbenchPage = this.workbenchWindow
				.getActivePage();
		IViewReference viewReference = workbenchPage.findViewReference(
				"com.fensalix.bfolders.eclipse.view.WebBrowserView",
				viewId);
		if (viewReference != null){
			// The view is minimized rather than closed, so activateBrowserView can bring it back.
			workbenchPage.setPartState(viewReference, IWorkbenchPage.STATE_MINIMIZED);
		}
	}
	
	/**
	 * Activate browser view
	 * @param browser Browser
	 */
	public void activateBrowserView(Browser browser) {
		String viewId = (String) browser.getData();
		IWorkbenchPage workbenchPage = this.workbenchWindow
				.getActivePage();
		IViewReference viewReference = workbenchPage.findViewReference(
				"com.fensalix.bfolders.eclipse.view.WebBrowserView",
				viewId);
		if (viewReference != null){
			// getView(true) restores the part if it has not been created yet; activation is
			// skipped if that fails.
			IViewPart view = viewReference.getView(true);
			if (view != null){
				workbenchPage.activate(view);
			}
		}
	}

	public void showRegistration() {
		this.refresh();

		try {
			 new LicenseDialog(this.getShell()).show();
		} catch (Throwable e) {
			this.handleError(e);
		}
	}

	@Override
	public void showStatus(String message) {
		// Warning level; showNotice below uses information level and showMessage uses error level.
		MessageDialog.openWarning(getShell(), 
				"Warning", 
				message);
	}

	@Override
	public void showNotice(String title, String message) {
		MessageDialog.openInformation(getShell(), 
				title, 
				message);
	}

	@Override
	public void showMessage(String title, String message) {
		MessageDialog.openError(getShell(), 
				title, 
				message);
	}

	public void importData() {
		this.refresh();
		this.commitPendingEdit();

		ListDialog listDialog = new ListDialog(getShell());
		listDialog.setAddCancelButton(true);
		listDialog.setContentProvider(new ArrayContentProvider());
		listDialog.setLabelProvider(new LabelProvider());

		// The list order is the order shown in the dialog, with plain CSV first and preselected.
		Object[] array = new Object[] {
				CSV_FORMAT,
				TSV_FORMAT,
				SPLASHID_CSV_FORMAT,
				EWALLET_TEXT_FORMAT,
				SPB_WALLET_FORMAT,
				PALM_MEMOS_CSV_FORMAT,
				PALM_MEMOS_TAB_FORMAT,
				PALM_CONTACTS_CSV_FORMAT,
				PALM_ADDRESSES_CSV_FORMAT,
				PALM_ADDRESSES_TAB_FORMAT,
				BLACKBERRY_BACKUP_FORMAT
		};

		listDialog.setInput(array);

		listDialog.setTitle("Import Data");
		listDialog.setMessage("Choose import format");

		listDialog.setInitialSelections(new Object[] { CSV_FORMAT });
		
		listDialog.setWidthInChars(75);

		int result = listDialog.open();
		// Cancel ends the import before any file is chosen.
		if (result == Window.CANCEL) {
			return;
		}
		Object[] choice = listDialog.getResult();

		// The first selected entry is the format used.
		String format = (String) choice[0];

		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		// The tab-separated formats accept any file name, the device backup format only .bbb
		// files, and the remaining formats .csv or .txt.
		if (TSV_FORMAT.equals(format) || PALM_ADDRESSES_TAB_FORMAT.equals(format) || PALM_MEMOS_TAB_FORMAT.equals(format)) {
			dialog.setFilterExtensions(new String[] { "*.*" }); //$NON-NLS-1$	
		} else if (BLACKBERRY_BACKUP_FORMAT.equals(format)) {
			dialog.setFilterExtensions(new String[] { "*.bbb" }); //$NON-NLS-1$
		} else {
			dialog.setFilterExtensions(new String[] { "*.csv;*.txt" }); //$NON-NLS-1$
		}

		String chosenPath = dialog.open();

		if (chosenPath == null) {
			return;
		}

		ArrayList mappedFields = null;
		String itemType = null;
		Charset charset = null;
		
		// CSV and TSV need the mapping dialog for fields, item type and charset; the three formats
		// in the next branch need no extra input, so the charset stays null; every other format
		// asks only for a charset.
		if (CSV_FORMAT.equals(format) || TSV_FORMAT.equals(format)) {

			ImportDialog importDialog = new ImportDialog(getShell());
			importDialog.setSource(chosenPath, CSV_FORMAT.equals(format) ? DelimiterType.CSV
					: DelimiterType.TSV);

			if (importDialog.open() == Window.CANCEL) {
				return;
			}
			mappedFields = importDialog.getMappedFields();
			itemType = importDialog.getItemType();
			charset = importDialog.getCharset();
		} else if ((BFOLDERS_CSV_FORMAT.equals(format))
				|| 
				(SPB_WALLET_FORMAT.equals(format)) 
				|| 
				BLACKBERRY_BACKUP_FORMAT.equals(format)) {
			//do nothing
		} else {
			CharsetChooserDialog charsetDialog = new CharsetChooserDialog(getShell());
			int res = charsetDialog.open();
			if (res == Window.CANCEL) {
				return;
			}
			charset = charsetDialog.getCharset();
		}

		try {
			// create & launch importer
			FileImporter importer = new FileImporter(this, chosenPath, format,
					charset, mappedFields, itemType);
			
			// The importer runs under a busy cursor, and ImportCallback receives null on success
			// or the exception on failure.
			this.runWithProgress(importer, new ImportCallback(this));
		} catch (Exception e) {
			handleError(e);
		} 

	}

	/** {@inheritDoc} */
	@Override
	protected void runWithProgress(ProgressTask task, ErrorListener listener){
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		// busy stays true for the whole run so isUiBusy can report it; finally clears it even when
		// the task fails.
		busy = true;
		try {
			progressService.busyCursorWhile(new ProgressRunnable(task));
			listener.onError(null);
		} catch (Exception e){
			listener.onError(e);
		} finally {
			busy = false;
		}
	}

	private boolean busy = false;
	
	/** {@inheritDoc} */
	@Override
	protected boolean isUiBusy() {
		return busy;
	}

	/** {@inheritDoc} */
	@Override
	public void runInBackground(final Runnable runnable){
		Shell shell = getShell();
		if (shell ==null || shell.isDisposed()){
			return;
		}
		Display display = shell.getDisplay();
		if (display == null || display.isDisposed()){
			return;
		}
		// On the display thread the runnable runs synchronously before this returns; from other
		// threads it is queued, and without a live shell and display it is dropped.
		if (Thread.currentThread() == display.getThread()){
			// run directly when called from the UI thread
			runnable.run();
		} else {
			display.asyncExec(runnable);
		}
	}

	@Override
	public void runLater(final Runnable runnable){
		Shell shell = getShell();
		if (shell ==null || shell.isDisposed()){
			return;
		}
		Display display = shell.getDisplay();
		if (display == null || display.isDisposed()){
			return;
		}
		// Unlike runInBackground, this always queues, even on the UI thread, so the runnable runs
		// only after the current event has finished, and only if a shell still lives then (a
		// dialog may have closed in between, and on exit the window).
		display.asyncExec(new Runnable() {
			public void run() {
				Shell current = getShell();
				if (current != null && !current.isDisposed()) {
					runnable.run();
				}
			}
		});
	}

	@Override
	protected void runOnUi(Runnable runnable){
		Shell shell = getShell();
		if (shell ==null || shell.isDisposed()){
			return;
		}
		// syncExec blocks the calling thread until the runnable has finished on the display
		// thread.
		shell.getDisplay().syncExec(runnable);
	}
	
	public void closeWorkbenchNow() {
		workbench.close();
	}

	public void removeItem(boolean isDelete) {
		// Only the toolbar state is refreshed here.
		MainWindowAdvisor.getInstance().getToolbar().update();
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return this.workbenchWindow;
	}

	@Override
	protected void onHistoryEmpty() {
	}

	public void openSyncDialog() {
		this.refresh();
		// The sync manager is reset before the guard, so the reset happens even when the call then
		// throws for an already open dialog.
		syncManager.reset();
		if (sessionDialog != null) {
			throw new IllegalStateException();
		}
		sessionDialog = new SyncDialog(getShell());
		sessionDialog.open();
	}

	/**
	 * Closes SyncDialog
	 */
	public void closeSyncDialog() {
		this.refresh();
		try {
			// The session is taken only while the dialog is closed and is released in finally.
			database.acquire(CommandSource.USER_COMMAND);
			try {
				if (sessionDialog != null) {
					sessionDialog.close();
					sessionDialog = null;
				}
			} finally {
				database.release();
			}
		} catch (DatabaseLockedException e) {
			// A DatabaseLockedException from acquire still closes the dialog, without reporting.
			// Other failures are reported and leave the dialog open.
			if (sessionDialog != null) {
				sessionDialog.close();
				sessionDialog = null;
			}
		} catch (Exception e) {
			this.handleError(e);
		}
	}

	@Override
	protected void showBrowser() {
		updateView();
	}

	@Override
	protected void clearClipboard() {
		// Display.getCurrent is null off the display thread, so these clipboard methods must be
		// called on it.
		Display display = Display.getCurrent();
		// Clearing writes a single space to the clipboard.
		ViewUtils.copyText(display, " ");
	}

	@Override
	protected void setClipboardText(String key) {
		Display display = Display.getCurrent();
		ViewUtils.copyText(display, key);
	}
	
	@Override
	protected String getClipboardText() {
		Display display = Display.getCurrent();
		return ViewUtils.pasteText(display);
	}
	
	@Override
	protected int getFailedAttempts() {
		IEclipsePreferences prefs = InstanceScope.INSTANCE
				.getNode("com.fensalix.bfolders.eclipse");
		// Returns 0 when no count has been stored yet.
		return prefs.getInt(PASSWORD_GUESSING_COUNT_KEY, 0);
	}
	
	@Override
	protected void setFailedAttempts(int failedAttempts) {
		IEclipsePreferences prefs = InstanceScope.INSTANCE
				.getNode("com.fensalix.bfolders.eclipse");
		prefs.putInt(PASSWORD_GUESSING_COUNT_KEY, failedAttempts);
		try {
			// Flushed at once so the counter is persisted immediately; a flush failure is
			// reported, and the value stays in the in-memory node.
			prefs.flush();
		} catch (BackingStoreException e) {
			this.handleError(e);
		}
	}

}
