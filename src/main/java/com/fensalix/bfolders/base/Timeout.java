/*
 * Polled one-shot timer: touch arms it for getTimeoutSeconds from now, and only checkExpired,
 * refresh or forceExpire fire onExpired, once per arming. expiresAt 0 means stopped, and refresh
 * extends only a running timer.
 */
package com.fensalix.bfolders.base;

public abstract class Timeout {
    private long expiresAt;

    public synchronized void touch() {
        restart();
    }

    private void restart() {
        // The long cast keeps 1000*seconds from overflowing int.
        expiresAt = System.currentTimeMillis()+1000*(long)getTimeoutSeconds();
    }

    public synchronized void refresh() {
        checkExpired();
        if( isScheduled() ) {
            restart();
        }
    }

    public synchronized void checkExpired() {
        if( isExpired() ) {
            // Cancelled before the callback, so onExpired may call touch to rearm.
            cancel();
            onExpired();
        }
    }

    public synchronized void cancel() {
        expiresAt = 0;
    }

    public synchronized void forceExpire() {
        if( isScheduled() ) {
            cancel();
            onExpired();
        }
    }

    private boolean isExpired() {
        return isScheduled() && System.currentTimeMillis()>=expiresAt ? true : false;
    }

    private boolean isScheduled() {
        return expiresAt==0 ? false : true;
    }

    protected abstract int getTimeoutSeconds();
    protected abstract void onExpired();
}
