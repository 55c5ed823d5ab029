/*
 * Modal SWT dialog that shows this machine's sync status and its peers. open builds the widgets,
 * registers listeners with the view state, the database, its store and peer discovery, centres the
 * shell on its parent and runs the event loop until the shell is disposed; then it unregisters
 * them. Changes come back through those listeners and delayed runnables. updateStatus redraws the
 * header, and updateLayout chooses between the peer table and the info panel, then schedules
 * refreshPeers 50 ms later. A completed sync schedules SyncUpdater after REFRESH_DELAY_MS.
 */
package unnamed;

import com.fensalix.bfolders.base.FolderEvent;
import com.fensalix.bfolders.base.FolderListener;
import com.fensalix.bfolders.base.SyncState;
import com.fensalix.bfolders.base.ViewState;
import com.fensalix.bfolders.eclipse.Application;

import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SyncDialog extends Dialog {
	/**
	 * Delay in milliseconds before SyncUpdater runs once a sync reports COMPLETED.
	 */
	private static final int REFRESH_DELAY_MS = 2000;
	
	/**
	 * Is sync in progress
	 */
	protected boolean syncing;
	protected boolean closing;
	/**
	 * Used to defer sync page refresh
	 */
	private Runnable refreshTask = new PeerListRefreshTask(this);
	/**
	 * Listener registered with the sync service
	 */
	ProgressListener syncListener = new StateToggleListener(this);
	/**
	 * Listener registered with peer discovery and the sync server
	 */
	EventObjectListener contextListener = new ModelChangeListener(this);
	/**
	 * Listener registered with the view state
	 */
	FolderListener settingsListener = new AppEventListener(this);
	/**
	 * Context-menu actions; updateMenuState enables them from the current peer.
	 */
	DeletePeerAction deleteAction = new DeletePeerAction(this);
	EditPeerAction editAction = new EditPeerAction(this);
	/**
	 *  True while the dialog itself updates the viewer's selection or input.
	 */
	boolean refreshing;




	protected Object result;
	protected Shell shell;
	Table table;
	private Label titleLabel;
	TableViewer peerViewer;
	private Label infoLabel;
	private Label statusLabel;
	private Composite emptyPanel;
	private Composite peerPanel;
	private Label iconLabel;
	private Composite headerPanel;
	private Composite peersRow;
	private Button closeButton;
	private TableColumn column;






	/**
	 * Queues refreshTask through the application's runDelayed to run after 300 ms.
	 */
	void scheduleRefresh() {
		EclipseApplication.getInstance().
			runDelayed(this.refreshTask, 300);
	}






	/**
	 * Create the dialog.
	 * @param parent
	 */
	public SyncDialog(final Shell parent) {
		super(parent);
		setText("Sync");
	}






	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Must come before registerListeners, which uses the table, viewer and labels created
		// here.
		this.createContents();
		this.registerListeners();
		final Rectangle p = getParent().getBounds();
		// Centring: left = p.x + (p.width - shell width) / 2. For example, a parent at x=100 with
		// width 1000 and the 450-wide shell gives 100 + 275 = 375.
		final int left = p.x + (p.width - this.shell.getSize().x) / 2;
		final int top = p.y + (p.height - this.shell.getSize().y) / 2;
		this.shell.setLocation(left, top);
		this.shell.layout();
		this.shell.open();
		EclipseApplication.getInstance().getSyncManager().activate();
		final Display display = getParent().getDisplay();
		// SWT event loop: dispatch pending events and sleep when there are none, until close() or
		// the application disposes the shell.
		while (!this.shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		// Runs only after the loop ends, so listeners are removed once the dialog is gone.
		this.unregisterListeners();
		return this.result;
	}






	/**
	 * Delegates to the application's closeSyncDialog; it is called by the Close button and by
	 * SyncUpdater.
	 */
	final void restartSync() {
		EclipseApplication.getInstance().closeSyncDialog();
	}






	/**
	 * Disposing the shell ends the event loop in open.
	 */
	public void close() {
		this.shell.dispose();
	}
	
	
	
	/**
	 * Undoes registerListeners: contextListener is removed from both the store and discovery, then
	 * the sync manager is deactivated.
	 */
	private void unregisterListeners() {
		ViewState.getInstance().removeViewListener(this.settingsListener);
		EclipseApplication.getDatabase().removeListener(this.syncListener);
		EclipseApplication.getDatabase().getStore().
			removeListener(this.contextListener); 
		EclipseApplication.getInstance().getSyncManager().getDiscovery().
			removeListener(this.contextListener);
		EclipseApplication.getInstance().getSyncManager().deactivate();
	}






	final DesktopSyncManager getSyncManager() {
		return EclipseApplication.getInstance().getSyncManager();
	}






	/**
	 *  Register event listeners and set default selection.
	 */
	private void registerListeners() {
		// Mouse listeners, label and selection handling are attached here. The content provider
		// set in createContents is replaced with a new one.
		ViewUtils.installTableListeners(this.table);
		this.table.addMouseListener(new PeerTableMouseListener(this));
		this.table.addMouseMoveListener(new HoverCursorListener(this));
		this.peerViewer.setLabelProvider(
			new PeerRowPainter(this.table));
		this.peerViewer.setContentProvider(new PeerContentProvider(this));
		this.peerViewer.addSelectionChangedListener(
			new PeerSelectionListener(this));
		final ColorRegistry colors = JFaceResources.
			getColorRegistry();
		this.titleLabel.setForeground(colors.get("bfolders.doc.text"));
		this.titleLabel.setFont(JFaceResources.getBannerFont());
		this.statusLabel.setForeground(
			colors.get("bfolders.doc.minor.text"));
		// From here the dialog receives view-state, database, discovery and store events until
		// unregisterListeners runs.
		ViewState.getInstance().addViewListener(this.settingsListener);
		EclipseApplication.getDatabase().addListener(this.syncListener);
		EclipseApplication.getInstance().getSyncManager().
			getDiscovery().addListener(this.contextListener);
		EclipseApplication.getDatabase().getStore().
			addListener(this.contextListener);
		EclipseApplication.getInstance().getSyncManager().activate();
		// The initial menu state, header text and panel choice are computed once here; later
		// changes come through the listeners.
		this.createContextMenu();
		this.updateMenuState();
		this.updateStatus();
		this.updateLayout();
		this.restoreSelection();
		this.shell.addShellListener(new ShellCloseListener(this));
		this.scheduleRefresh();
	}






	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Application-modal shell with a close box; its 450x300 size is set before open uses it to
		// centre.
		this.shell = new Shell(getParent(), SWT.CLOSE | SWT.BORDER |
			SWT.APPLICATION_MODAL);
		this.shell.setImage(ImageLoader.getImage("com.fensalix.bfolders.eclipse",
			"icons/stock/RefreshCircle_il_16.png"));
		this.shell.setSize(450, 300);
		this.shell.setText(getText());
		this.shell.setLayout(new GridLayout(1, false));
		
		this.headerPanel = new Composite(this.shell, SWT.BORDER);
		this.headerPanel.setLayout(new GridLayout(2, false));
		this.headerPanel.setLayoutData(
			new GridData(SWT.FILL, SWT.CENTER,
				false, false, 2, 1));
		this.headerPanel.setBackground(UiResources.getColor(255, 255, 255));
		
		this.titleLabel = new Label(this.headerPanel, SWT.NONE);
		this.titleLabel.setLayoutData(
			new GridData(SWT.LEFT, SWT.CENTER, false, false,
				3, 1));
		this.titleLabel.setFont(UiResources.getFont("Segoe UI", 16, 0));
		this.titleLabel.setBackground(UiResources.getColor(1));
		// The initial title and status texts are replaced by updateStatus, which sets both labels
		// in every branch, when registerListeners runs.
		this.titleLabel.setText("Sample PC");
		
		this.iconLabel = new Label(this.headerPanel, SWT.NONE);
		this.iconLabel.setBackground(UiResources.getColor(255, 255, 255));
		this.iconLabel.setImage(ImageLoader.getImage
			("com.fensalix.bfolders.eclipse", 
			"icons/035500-wi-fi-spot.png"));
		
		this.statusLabel = new Label(this.headerPanel, SWT.NONE);
		this.statusLabel.setLayoutData(
			new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		this.statusLabel.setBackground(UiResources.getColor(255, 255, 255));
		this.statusLabel.setText(
			"IP: 192.168.1.3 Port: 123\r\nNetwork discovery is on.");
		
		this.peersRow = new Composite(this.shell, SWT.NONE);
		this.peersRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
			true, false, 2, 1));
		final GridLayout gl_peersRow = new GridLayout(3, false);
		gl_peersRow.marginHeight = 0;
		gl_peersRow.marginWidth = 0;
		this.peersRow.setLayout(gl_peersRow);
		
		final Label peersLabel = new Label(this.peersRow, SWT.NONE);
		peersLabel.setLayoutData(
			new GridData(SWT.LEFT, SWT.CENTER, true, false,
				1, 1));
		peersLabel.setText("Peers:");
		
		final Link addPeerLink = new Link(this.peersRow, SWT.NONE);
		addPeerLink.addSelectionListener(new AddPeerLinkListener(this));
		addPeerLink.setText("<a>Add peer</a>");
		
		final Link syncHelpLink = new Link(this.peersRow, SWT.NONE);
		syncHelpLink.addSelectionListener(new SyncHelpListener(this));
		syncHelpLink.setBounds(0, 0, 49, 15);
		syncHelpLink.setText("<a>Sync help</a>");
		
		this.peerPanel = new Composite(this.shell, SWT.BORDER);
		this.peerPanel.setLayoutData(
			new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		final TableColumnLayout tcl_peerPanel = new TableColumnLayout();
		this.peerPanel.setLayout(tcl_peerPanel);
		
		this.peerViewer = new TableViewer(this.peerPanel, SWT.NONE);
		this.table = this.peerViewer.getTable();
		
		// A single non-resizable column with weight 1 and minimum width 20; refreshPeers packs it
		// except on Cocoa.
		this.column = new TableColumn(this.table, SWT.NONE);
		this.column.setResizable(false);
		tcl_peerPanel.setColumnData(this.column,new ColumnWeightData(
			1, 20, false));
		this.column.setText("New Column");
		this.peerViewer.setContentProvider(new PeerContentProvider(this));
		
		// The info panel shares the grid with peerPanel; updateLayout shows exactly one of the
		// two.
		this.emptyPanel = new Composite(this.shell, SWT.BORDER);
		this.emptyPanel.setBackground(UiResources.getColor(1));
		this.emptyPanel.setLayout(new GridLayout(1, false));
		this.emptyPanel.setLayoutData(
			new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		this.infoLabel = new Label(this.emptyPanel, SWT.WRAP);
		this.infoLabel.setAlignment(SWT.CENTER);
		this.infoLabel.setBackground(UiResources.getColor(1));
		this.infoLabel.setLayoutData(
			new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		this.infoLabel.setText("Info Label");
		
		this.closeButton = new Button(this.shell, SWT.NONE);
		this.closeButton.addSelectionListener(new SyncCloseListener(this));
		final GridData gd_btnClose = new GridData(SWT.CENTER, SWT.CENTER,
			true, false, 2, 1);
		gd_btnClose.widthHint = 70;
		this.closeButton.setLayoutData(gd_btnClose);
		this.closeButton.setText("Close");
	}






	/**
	 * Select the current peer in the viewer.
	 */
	final void restoreSelection() {
		// Holds refreshing true while the dialog changes the selection, as the field documents;
		// finally resets it even if setSelection throws.
		this.refreshing = true;
		try {
			final Peer peerSetting = ViewState.getInstance().getFilter();
			// With no current peer an empty selection is set, which clears any existing one.
			final StructuredSelection selection = null != peerSetting ? new StructuredSelection(
					peerSetting) : new StructuredSelection();
			this.peerViewer.setSelection(selection);
		} finally {
			this.refreshing = false;
		}
	}






	/**
	 *  Refresh the header with connectivity status.
	 */
	final void updateStatus() {
		// Listeners can fire after the shell is disposed, so updates stop here.
		if (this.shell.isDisposed())
			return;
		try {
			final LocalAddresses profile = ViewState.getInstance().getProfile();
			// A null profile means local addresses are not known yet: the header shows
			// "Probing..." and hides the icon.
			if (profile == null) {
				this.titleLabel.setText("Probing...");
				this.statusLabel.setText("");
                this.iconLabel.setVisible(false);
			} else {
				// hasUpAddresses decides connectivity, and profile.upAddresses supplies the address
				// that is shown.
				if (profile.hasUpAddresses()) {
                    final NetworkDiscovery discovery = this.getSyncManager().getDiscovery();
                    PeerInfo localInfo = (PeerInfo) discovery.getPort();
                    // When discovery has no local info, the title is empty.
                    String name = localInfo == null ? "" : localInfo.name;
                    this.titleLabel.setText(name);
                    this.iconLabel.setVisible(true);
					final SyncServer server = EclipseApplication.getDatabase().
						getStore();
					// Inside this branch hasUpAddresses is already true, so this equals
					// server.isRunning().
					final boolean webServerRunning = server.isRunning() &&
						profile.hasUpAddresses();
					// A null port shows as "N/A"; for example, port 8080 gives "IP: <joined up
					// addresses> Port: 8080".
					final Integer serverPort = (Integer)server.getPort();
					final String port = serverPort == null ? "N/A" : String.
						valueOf(serverPort);
					final String webStatus = webServerRunning ? "IP: " +
						DesktopSyncManager.joinAddresses(profile.upAddresses) + " Port: " +
						port : "Sync server is off";
					// Discovery is reported on only when profile.hasProbedAddresses is true and
					// discovery is running.
					final boolean discoveryOn = profile.hasProbedAddresses() &&
						discovery.isRunning();
					this.statusLabel.setText(webStatus + "\nPeer discovery is "
						+ (discoveryOn ? "on" : "off"));
				} else {
					this.titleLabel.setText("No network connectivity");
					this.statusLabel.setText(
						"Only peers connected over a USB cable will be discovered");
                    this.iconLabel.setVisible(false);
				}
			}
		} finally {
			// Lays out the header in finally, so it is rebuilt after any label change even if a
			// call above throws.
			this.headerPanel.layout();
		}
	}






	/**
	 *  Show either the peer list or the info panel.
	 */
	final void updateLayout() {
		if (this.shell.isDisposed())
			return;
		
		final List filters = ViewState.getInstance().getFilters();
		
		final boolean syncing = this.syncing;
		final LocalAddresses profile = ViewState.getInstance().getProfile();
		// Peers are shown when no sync is running and at least one filter exists, or when the
		// profile is null. For example, syncing with 3 peers and a known profile gives false, and
		// refreshPeers then shows "Sync in progress".
		final boolean showPeers = ((!syncing) && (filters.size() > 0)) || (profile == null);
		
		// The exclude flags mirror visibility so the hidden panel takes no space in the
		// GridLayout.
		this.peerPanel.setVisible(showPeers);
		((GridData)this.peerPanel.getLayoutData()).exclude = !showPeers;
		this.emptyPanel.setVisible(!showPeers);
		((GridData)this.emptyPanel.getLayoutData()).exclude = showPeers;
		this.shell.layout();
		
		// Content is refreshed 50 ms later with the values captured now, so refreshPeers follows
		// this layout decision even if syncing changes in the meantime.
		EclipseApplication.getInstance().
			runDelayed(new SyncPeersRefresher(this, filters, syncing,
				showPeers), 50);
	}






	/**
	 * Fills whichever panel updateLayout made visible; the arguments are those captured by
	 * SyncPeersRefresher.
	 */
	final void refreshPeers(final List filters, final boolean syncing, final boolean showPeers) {
		if (this.shell.isDisposed())
			return;
		
		if (showPeers) {
			this.refreshing = true;
			try {
				// A new input object makes the viewer reset and read its content again; refreshing
				// marks this as the dialog's own change.
				this.peerViewer.setInput(new Object());
			} finally {
				this.refreshing = false;
			}
			this.table.setFocus();
		} else {
			// Info text priority: a running sync first, then the empty-list hint, otherwise blank.
			if (syncing)
				this.infoLabel.setText("Sync in progress");
			else
				if (filters.size() == 0)
					this.infoLabel.setText(
						"No peers are discovered.\n\nClick Sync Help for a resolution or click Add peer to manually add a peer connected over a network.");
				else
					this.infoLabel.setText("");
			this.closeButton.setFocus();
		}
		// The column is packed on every platform except Cocoa.
		if (!Application.isCocoa) this.column.pack();
	}






	/**
	 *  Update menu items state based on the current peer.
	 */
	final void updateMenuState() {
		final Peer peer = ViewState.getInstance().getFilter();
		// Only a peer with useInetAddress false can be edited or deleted; with no peer both
		// actions are disabled.
		final boolean editable = peer != null && !peer.useInetAddress;
		this.deleteAction.setEnabled(editable);
		this.editAction.setEnabled(editable);
	}






	/**
	 *  Create context menu for Peer list.
	 */
	private void createContextMenu() {
		final MenuManager menuManager = new MenuManager(
				"syncContextMenuID");
		menuManager.add(this.editAction);
		menuManager.add(this.deleteAction);
		final Menu menu = menuManager.createContextMenu(this.table);
		this.table.setMenu(menu);
	}






	/**
	 *  Handle sync status updates.
	 *
	 * @param event status of current sync
	 */
	final void onStatusChanged(final FolderEvent event) {
		// The viewer refreshes on every status event, provided its table still exists.
		if (this.peerViewer != null &&
			!this.peerViewer.getTable().isDisposed())
			this.peerViewer.refresh(true);
		// Only a COMPLETED state goes further: SyncUpdater then closes the dialog after
		// REFRESH_DELAY_MS.
		if (event.payload.syncState == null ||
			event.payload.syncState != SyncState.COMPLETED)
			return;
		EclipseApplication.getInstance().
			runDelayed(new SyncUpdater(this),
				REFRESH_DELAY_MS);
	}
	
	





	public Shell getShell() {
		return this.shell;
	}
	
}
