/*
 * Reports the WrongPasswordException stored at construction instead of the error it is given.
 */
package com.fensalix.bfolders.base;

import unnamed.WrongPasswordException;

class FailureCallback   implements ErrorListener {
    final AbstractFolderController owner;
    private final WrongPasswordException failure;

    FailureCallback(AbstractFolderController owner, WrongPasswordException failure) {
        this.owner = owner;
        this.failure = failure;
    }

    public void onError(Throwable error) {
        // Runs even when error is null, so the stored failure is reported on every call.
        owner.handleError(failure);
    }
}
