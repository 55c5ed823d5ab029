/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.fensalix.bfolders.base;

public interface SyncObserver  {

}
