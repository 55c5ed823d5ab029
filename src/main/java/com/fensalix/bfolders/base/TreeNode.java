/*
 * Base of the folder tree nodes. A node supplies its children, display children, value, label and
 * cell type, and carries a disposed flag.
 */
package com.fensalix.bfolders.base;

import unnamed.CellType;
import unnamed.ItemSession;

public abstract class TreeNode {

    private boolean disposed;

    public abstract Object[] getChildren();

    public abstract Object[] getDisplayChildren();

    public abstract Object getValue();

    public abstract String getLabel(DateFormatters formatters, ItemSession session);

    public abstract CellType getType();

    
    public boolean isDisposed() {
        return disposed;
    }


    /**
     * Only sets the flag. Subclasses and callers must check isDisposed themselves.
     */
    public void dispose() {
        disposed = true;
    }
}
