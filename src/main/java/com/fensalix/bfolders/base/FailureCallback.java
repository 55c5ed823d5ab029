package com.fensalix.bfolders.base;

import unnamed.ArgumentException;

/**
 * Always reports the stored failure, whatever error argument is passed, including null.
 */
class FailureCallback   implements ErrorListener {
    final AbstractFolderController owner;
    private final ArgumentException failure;

    FailureCallback(AbstractFolderController owner, ArgumentException failure) {
        this.owner = owner;
        this.failure = failure;
    }

    public void onError(Throwable error) {
        owner.handleError(failure);
    }
}
