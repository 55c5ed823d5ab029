/*
 * Action with no arguments and no result, run through execute.
 */
package com.fensalix.bfolders.base;

public interface Callback {
	public abstract void execute();
}
