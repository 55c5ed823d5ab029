/*
 * Records the selected object and its parent from before a navigation step.
 */
package com.fensalix.bfolders.base;

public class HistoryEntry {
    public Object previousSelected;
    public Object previousParent;
}
