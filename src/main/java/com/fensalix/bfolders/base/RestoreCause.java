package com.fensalix.bfolders.base;

/**
 * Why the saved selection is applied again: after the database was unlocked, or after a sync
 * finished. applySelection restores the remembered folder and item only in the second case, or
 * when changes are not tracked.
 */
public enum RestoreCause {
	DATABASE_UNLOCKED, SYNC_COMPLETED
}
