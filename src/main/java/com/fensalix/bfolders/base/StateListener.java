/*
 * Callbacks ViewState fires for general changes, item selection, parent, selected object and
 * reset.
 */
package com.fensalix.bfolders.base;

import java.util.EventListener;

public interface StateListener extends EventListener {
    void onChanged();
    void onSelectionChanged(Object[] objects);
    void onParentChanged(Object parent);
    void onSelectedChanged(Object object);
    void onReset();
}
