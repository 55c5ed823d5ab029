/*
 * Syncs the peer currently selected in the view state and publishes each state change through
 * onFilterChanged.
 */
package com.fensalix.bfolders.base;

import java.lang.reflect.InvocationTargetException;

import unnamed.Notifier;
import unnamed.Peer;

class SyncTask implements ProgressTask {

	final SyncManager owner;

    SyncTask(SyncManager owner) {

        this.owner = owner;
    }

    public void run(Notifier notifier) throws InvocationTargetException {
		Peer peer = ViewState.getInstance().getFilter();
		// With no peer selected, nothing happens and no state changes.
		if (peer == null)
			return;
		peer.syncState = SyncState.SYNCHRONIZING;
		peer.note = "";
		ViewState.getInstance().onFilterChanged(peer);
		try {
    		// A nameOnly peer is restored from its host alone. Any other peer is synced with its
    		// host and port.
    		if (peer.nameOnly) {
    		    AbstractFolderController.getDatabase().restoreFromUri(peer.host, notifier, 4);
    		} else {
    		    AbstractFolderController.getDatabase().syncWithServer(peer.host, peer.port, notifier, 4);
    		}
            peer.syncState = SyncState.COMPLETED;
		    peer.note = "";
		    ViewState.getInstance().onFilterChanged(peer);
		} catch (Throwable e) {
		    peer.syncState = SyncState.FAILED;
	        peer.note = "";
	        ViewState.getInstance().onFilterChanged(peer);
	        throw new InvocationTargetException(e);
		}
    }
}
