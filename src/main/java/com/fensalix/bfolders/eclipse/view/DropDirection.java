package com.fensalix.bfolders.eclipse.view;

/**
 * Where a dragged item lands relative to the item under the cursor.
 */
public enum DropDirection {
	BEFORE,
	AFTER,
	INSIDE
}
