/*
 * Event that carries a Peer payload alongside the standard event source.
 */
package com.fensalix.bfolders.base;

import java.util.EventObject;

import unnamed.Peer;

public class FolderEvent extends EventObject {

	public Peer payload;

	public FolderEvent(Object source, Peer payload) {
		super(source);
		this.payload = payload;
	}
}
