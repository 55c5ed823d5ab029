/*
 * Passes each non-null error to handleError on the controller reached through its owner
 * RepairAction; null reports are ignored.
 */
package com.fensalix.bfolders.base;

class RepairErrorHandler implements ErrorListener {

    final RepairAction owner;


    RepairErrorHandler( RepairAction owner ) {
        this.owner = owner;
    }


    public void onError( Throwable throwable ) {
        if( throwable!=null ) {
            owner.owner.handleError(throwable);
        }
    }
}
