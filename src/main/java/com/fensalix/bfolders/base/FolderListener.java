/*
 * Listener callbacks for item changes, start, generic events and finish.
 */
package com.fensalix.bfolders.base;

import java.util.EventListener;
import java.util.EventObject;

public interface FolderListener extends EventListener {
	void itemChanged(FolderEvent e);

	void started();

	void eventFired(EventObject e);

	void finished();
}
