/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.fensalix.bfolders.base;

public interface DisplayMarker {
}
