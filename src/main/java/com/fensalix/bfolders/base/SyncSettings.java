package com.fensalix.bfolders.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessors for sync settings
 */
public abstract class SyncSettings {

    /**
     * Integer.MAX_VALUE means no effective cap until setMaxItems is called.
     */
    protected int maxItems = Integer.MAX_VALUE;

    protected String clientName;
    protected int port;
    protected List items;

    protected int pendingCount;
    protected int syncedCount;

    protected boolean autoSync;
    protected boolean compressed;
    protected boolean secure;
    protected boolean loggedIn;
    protected boolean charging;
    protected boolean online;
    protected boolean wifiOnly;
    protected boolean enabled;
    /**
     * Starts true, so refreshSyncState keeps the worker on even while inactive.
     */
    protected boolean ready = true;

    public abstract void connect();
    public abstract void disconnect();
    public abstract DateFormatters openSession();

    /**
     * Null until a subclass assigns it; getInstance() returns it unchecked.
     */
    protected static SyncSettings instance;
    public static SyncSettings getInstance() {
        return instance;
    }

    protected boolean connected;

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized boolean isWifiOnly() {
        return wifiOnly;
    }

    public synchronized boolean isOnline() {
        return online;
    }

    public synchronized boolean isSecure() {
        return secure;
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public synchronized boolean isCharging() {
        return charging;
    }

    public synchronized String getClientName() {
        return clientName;
    }

    public abstract void setClientName(String name);

    public synchronized int getPort() {
        return port;
    }

    public abstract void setPort(int value);

    public synchronized List getItems() {
        // Callers get a copy, so changing it leaves the stored list alone; a null list throws
        // here.
        return new ArrayList(items);
    }

    public abstract void setItems(List items);

    public synchronized int getPendingCount() {
        return pendingCount;
    }

    public abstract void setPendingCount(int pendingCount);

    public synchronized int getSyncedCount() {
        return syncedCount;
    }

    public abstract void setSyncedCount(int synced);

    public synchronized int getMaxItems() {
        return maxItems;
    }

    public abstract void setMaxItems(int maxItems);

    public synchronized boolean isAutoSync() {
        return autoSync;
    }

    public abstract void setAutoSync(boolean autoSync);

    public synchronized boolean isCompressed() {
        return compressed;
    }

    public abstract void setCompressed(boolean compressed);

    private ArrayList listeners = new ArrayList();

    /**
     * Callbacks run in registration order while this object's lock is held.
     */
    protected synchronized void notifyListeners() {
        for (Object l : listeners) {
            Callback r = (Callback)l;
            r.execute();
        }
    }

    public synchronized void addListener(Callback listener) {
        // Duplicates are kept, so a listener added twice runs twice; remove drops one occurrence.
        listeners.add(listener);
    }

    public synchronized void removeListener(Callback listener) {
        listeners.remove(listener);
    }

}
