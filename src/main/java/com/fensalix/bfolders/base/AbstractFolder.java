package com.fensalix.bfolders.base;

import unnamed.ItemSession;

/**
 * Folder whose children are loaded from a session and released by clear.
 */
public abstract class AbstractFolder extends TreeNode {

	public abstract void load(ItemSession session);
    public abstract void clear();
}
