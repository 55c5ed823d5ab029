package com.fensalix.bfolders.base;

import java.net.Inet4Address;
import java.util.List;

import unnamed.NetworkDiscovery;
import unnamed.Peer;
import unnamed.PeerInfo;
import unnamed.ProgressListener;
import unnamed.ProbeResult;
import unnamed.VolumeFinder;

public abstract class SyncManager {

    public static final int MIN_PORT = 0;
    public static final int MAX_PORT = 65535;
    private static final int DEFAULT_PORT = 3000;
    public static final String DESKTOP_TYPE = "Desktop";
    public static final String ANDROID_TYPE = "Android";

    // Notified when the sync settings change
    protected Callback dataListener;


    // Registered with the folder database
    ProgressListener networkListener = new SyncBusyListener(this);

    /**
     * Any state other than the four listed maps to "Unknown state"; a null state throws
     * NullPointerException from the switch.
     */
    public static String describeState(SyncState syncState) {
        switch (syncState) {
            case STARTED:
                return "Connecting";
            case SYNCHRONIZING:
                return "Sync in progress";
            case COMPLETED:
                return "Sync complete";
            case FAILED:
                return "Sync failed";
            default:
                return "Unknown state";
        }
    }

    protected abstract void showNetworkWarning();
    protected abstract String getPlatformName();
    protected abstract boolean isChangeTrackingEnabled();

    protected ServiceThread worker;

    // Set once start() has run
    protected boolean attached;

    // Tracks available volumes
    protected VolumeFinder changeTracker;
    // Peers found on the network
    protected NetworkDiscovery changeSet;
    // Owning folder controller
    protected AbstractFolderController host;

    protected boolean active = false;
    protected boolean busy;
    Runnable probeRunnable = new PeriodicProbe(this);

    /**
     * isChangeTrackingEnabled() runs here, before subclass fields are set, so an override must not
     * rely on them.
     */
    protected SyncManager(AbstractFolderController host) {
        changeSet = new NetworkDiscovery();
        dataListener = new ReloadCallback(this);
        worker = new ServiceThread(this);
        this.host = host;
        // changeTracker stays null when tracking is off; updateFromNetwork only reads it under the
        // same check.
        if (isChangeTrackingEnabled()) {
            changeTracker = new VolumeFinder();
        }
    }

    public void start() {
        // Set first so deactivate() and activate() from now on refresh the worker instead of only
        // flipping the flag.
        attached = true;

        // Listen for changes to sync settings
        SyncSettings.getInstance()
                .addListener(dataListener);

        // Listen for changes to folder database
        AbstractFolderController.getDatabase()
                .addListener(networkListener);

        // Start up the service thread
        worker.start();

        // Picks up an active flag set by activate() before start() ran.
        refreshSyncState();

        if (active) {
            probeRunnable.run();
        }
    }

    public NetworkDiscovery getDiscovery() {
        return changeSet;
    }

    public void deactivate() {
        // Repeated calls do nothing; before start() only the flag changes.
        if (!active) return;
        active = false;
        if (!attached) return;
        refreshSyncState();
    }

    public void activate() {
        if (active) return;
        active = true;
        if (!attached) return;
        refreshSyncState();
        probeRunnable.run();
    }

    public void requestSync() {

        // A request made while busy is dropped, not queued.
        if (!busy) {
            worker.probe();
        }
    }

    public static boolean isValidPort(int port) {
        // Inclusive on both ends, so 0 and 65535 are accepted.
        return (port >= MIN_PORT && port <= MAX_PORT);
    }

    public void stop() {

        AbstractFolderController.getDatabase()
                .removeListener(networkListener);
        SyncSettings.getInstance()
                .removeListener(dataListener);
        worker.stopServices();
    }
    /**
     * Load the selected filter
     */
    public void handleChangeSet(final Peer filter) {
        host.refresh();
        host.commitPendingEdit();
        ViewState.getInstance().setFilter(filter);
    }

    /**
     * Creates a list of comma delimited ipv4 addresses
     * @param addresses a list of inet addresses
     * @return a comma delimited string
     */
    public static String joinAddresses(List<Inet4Address> addresses) {
        // An empty list gives an empty string; two addresses give "a,b" with no trailing comma.
        StringBuffer sb = new StringBuffer();
        for (Inet4Address i : addresses) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(i.getHostAddress());
        }
        return sb.toString();
    }

    private void applyChangeSet(ProbeResult changeSet) {
        ViewState.getInstance().setFilters(changeSet.peers);
        ViewState.getInstance().setProfile(changeSet.addresses);
    }

    /**
     * Starts or stops the worker according to the current settings
     */
    protected void refreshSyncState() {
        SyncSettings settings = SyncSettings.getInstance();
        // Disabled only when inactive and settings are not ready: active=false with ready=true
        // still activates the worker.
        boolean disabled = !active && !settings.isReady();

        if (!disabled) {
            host.runLater(new NetworkWarningTask(this));
        }

        // Start or stop sync service
        if (!disabled) {
            worker.startServices();
        } else {
            worker.stopServices();
        }
    }

    void updateFromNetwork() {

        ProbeResult changeSet = this.changeSet.getResults();
        // A null result leaves the current filters untouched.
        if (changeSet != null) {
            if (isChangeTrackingEnabled()) {
                List<Peer> track =
                        changeTracker.findVolumes();
                // Found volumes are appended to the discovery results before they are applied.
                changeSet.peers.addAll(track);
            }

            applyChangeSet(changeSet);
        }
    }

    public PeerInfo buildSyncInfo() {
        SyncSettings settings = SyncSettings.getInstance();
        PeerInfo info = new PeerInfo();
        info.port = settings.getPort();
        info.name = settings.getClientName();
        info.platform = getPlatformName();
        info.apiVersion = 4;
        return info;
    }

    /**
     * Runs client sync; will spawn a thread
     */
    public void startSyncThread() {
        // Commits the pending edit before the client thread starts, so the sync sees it.
        host.commitPendingEdit();
        Thread client = new Thread(new SyncRunnable(this), "Sync client");
        client.start();
    }

    /**
     * Removes the selected peer from the saved list, unless it was discovered.
     */
    public void removeSelectedItem() {
        host.refresh();
        Peer filter = ViewState.getInstance()
                .getFilter();

        // Null or discovered peers are left in place.
        if (filter==null || filter.useInetAddress) {
            return;
        }
        // getItems() returns a copy, so the removal only takes effect through replaceItems.
        List<Peer> i = SyncSettings
                .getInstance().getItems();
        i.remove(filter);

        replaceItems(i);
    }

    /**
     * Replaces the saved items with the items passed in and refreshes the view.
     */
    public void replaceItems(List<Peer> items) {
        host.refresh();
        SyncSettings settings = SyncSettings.getInstance();
        // setItems runs between connect() and disconnect().
        settings.connect();
        settings.setItems(items);
        settings.disconnect();
        ViewState.getInstance().refresh();
    }

    /**
     * Clears the sync data of all listed peers
     */
    public void reset() {
        List<Peer> items = ViewState.getInstance()
                .getFilters();
        // Only peers currently listed in the view are cleared; nothing is written back to settings
        // here.
        for (Peer i : items) {
            i.note = null;
            i.syncState = null;
        }
    }

}
