/*
 * Abstract tree node whose subclasses supply the record handler for their items.
 */
package com.fensalix.bfolders.base;

import unnamed.RecordHandler;

public abstract class Selection extends TreeNode {
	/**
	 * Get item store
	 */
	public abstract RecordHandler getStore();
}
