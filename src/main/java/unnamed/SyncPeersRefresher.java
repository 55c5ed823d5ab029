/*
 * Carries the filters, syncing flag and panel choice captured by SyncDialog.updateLayout and later
 * passes them unchanged to refreshPeers, so the delayed fill matches the layout chosen at
 * scheduling time.
 */
package unnamed;

import java.util.List;

class SyncPeersRefresher implements Runnable {
	final SyncDialog owner;
	private final List peers;
	private final boolean syncing;
	private final boolean showingPeers;






	SyncPeersRefresher(final SyncDialog owner, final List peers,
		final boolean syncing, final boolean showingPeers) {
		this.owner = owner;
		this.peers = peers;
		this.syncing = syncing;
		this.showingPeers = showingPeers;
	}






	@Override
	public void run() {
		this.owner.refreshPeers(this.peers, this.syncing,
			this.showingPeers);
	}
}
