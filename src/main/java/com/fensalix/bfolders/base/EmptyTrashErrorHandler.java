/*
 * Forwards a failure from emptying the trash to the controller behind the EmptyTrashAction.
 */
package com.fensalix.bfolders.base;

class EmptyTrashErrorHandler   implements ErrorListener{
    final EmptyTrashAction owner;

    EmptyTrashErrorHandler(EmptyTrashAction owner) {
        this.owner = owner;
    }

    public void onError(Throwable error) {
        if ( error != null )
            owner.owner.handleError(error);
    }
}
