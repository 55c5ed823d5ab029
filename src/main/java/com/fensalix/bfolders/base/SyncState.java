package com.fensalix.bfolders.base;

/**
 * Sync state of a peer, as shown in the peer list.
 */
public enum SyncState {
    STARTED,
    SYNCHRONIZING,
    COMPLETED,
    FAILED
}
