/*
 * Filters items with accepts and maps them with transform, each against a session.
 */
package com.fensalix.bfolders.base;

import unnamed.ItemSession;

public interface ItemVisitor {

	public boolean accepts(Object item,ItemSession session);

	public Object transform(Object item,ItemSession session);

	public String getName();
}
