/*
 * Holds the sync and display settings behind one static instance that a subclass assigns. Reads go
 * through synchronized getters over protected fields, while writes go through abstract setters the
 * subclass supplies. Callbacks registered with addListener run in registration order when
 * notifyListeners is called, under the same lock the getters use.
 */
package com.fensalix.bfolders.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessors for sync settings
 */
public abstract class SyncSettings {

    /**
     * Starts at Integer.MAX_VALUE, so no item limit applies until a subclass sets one.
     */
    protected int maxItems = Integer.MAX_VALUE;

    protected String clientName;
    protected int port;
    /**
     * Raw list that getItems copies, so a null here makes getItems throw NullPointerException.
     */
    protected List items;

    protected int idleTimeout;
    protected int clipboardTimeout;

    protected boolean useNumpad;
    protected boolean sortFoldersFirst;
    protected boolean maskPasswords;
    protected boolean maskSecretNumbers;
    protected boolean alwaysTabbedLayout;
    protected boolean detectPhoneNumbers;
    protected boolean embeddedBrowserLogin;
    protected boolean enabled;
    /**
     * Starts true, while the other boolean flags start false.
     */
    protected boolean ready = true;

    public abstract void connect();
    public abstract void disconnect();
    public abstract DateFormatters openSession();

    protected static SyncSettings instance;
    /**
     * Returns null until a subclass assigns instance.
     */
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

    public synchronized boolean shouldUseEmbeddedBrowserLogin() {
        return embeddedBrowserLogin;
    }

    public synchronized boolean shouldDetectPhoneNumbers() {
        return detectPhoneNumbers;
    }

    public synchronized boolean shouldMaskPasswords() {
        return maskPasswords;
    }

    public synchronized boolean shouldMaskSecretNumbers() {
        return maskSecretNumbers;
    }

    public synchronized boolean shouldAlwaysUseTabbedLayout() {
        return alwaysTabbedLayout;
    }

    public synchronized String getClientName() {
        return clientName;
    }

    public abstract void setClientName(String name);

    public synchronized int getPort() {
        return port;
    }

    public abstract void setPort(int value);

    /**
     * Returns a fresh copy, so callers can add or remove entries without touching the stored list,
     * and changes only stick through setItems.
     */
    public synchronized List getItems() {
        return new ArrayList(items);
    }

    public abstract void setItems(List items);

    public synchronized int getIdleTimeout() {
        return idleTimeout;
    }

    public abstract void setIdleTimeout(int idleTimeout);

    public synchronized int getClipboardTimeout() {
        return clipboardTimeout;
    }

    public abstract void setClipboardTimeout(int clipboardTimeout);

    public synchronized int getMaxItems() {
        return maxItems;
    }

    public abstract void setMaxItems(int maxItems);

    public synchronized boolean shouldUseNumpad() {
        return useNumpad;
    }

    public abstract void setUseNumpad(boolean useNumpad);

    public synchronized boolean shouldSortFoldersFirst() {
        return sortFoldersFirst;
    }

    public abstract void setSortFoldersFirst(boolean sortFoldersFirst);

    /**
     * Raw list of Callback objects, and notifyListeners casts each one back.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Runs the callbacks in registration order while holding this object's lock, so other threads
     * calling any getter wait until all callbacks finish.
     */
    protected synchronized void notifyListeners() {
        for (Object l : listeners) {
            Callback r = (Callback)l;
            r.execute();
        }
    }

    /**
     * Duplicates are kept, so a callback added twice runs twice per notification.
     */
    public synchronized void addListener(Callback listener) {
        listeners.add(listener);
    }

    /**
     * Drops only the first matching entry, and removing a callback that was never added does
     * nothing.
     */
    public synchronized void removeListener(Callback listener) {
        listeners.remove(listener);
    }

}
