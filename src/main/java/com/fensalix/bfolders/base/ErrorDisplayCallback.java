/*
 * Sends a reported error to the controller. A null argument means there was no error.
 */
package com.fensalix.bfolders.base;

class ErrorDisplayCallback   implements ErrorListener {
    final AbstractFolderController owner;

    ErrorDisplayCallback(AbstractFolderController owner) {
        this.owner = owner;
    }

    public void onError(Throwable error) {
        if ( error != null )
            owner.handleError(error);
    }
}
