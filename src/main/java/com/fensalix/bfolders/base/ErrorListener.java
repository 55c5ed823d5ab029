/*
 * Receives a task's outcome: null for success, otherwise the failure.
 */
package com.fensalix.bfolders.base;

public interface ErrorListener{
    void onError(Throwable error);
}
