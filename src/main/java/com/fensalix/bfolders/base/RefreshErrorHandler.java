/*
 * Reports a refresh error if there is one, then resets the state in every case.
 */
package com.fensalix.bfolders.base;

class  RefreshErrorHandler implements ErrorListener{
    final AbstractFolderController owner;
    
    RefreshErrorHandler(AbstractFolderController owner) {
       this.owner = owner;
    }
    
    public void onError(Throwable error) {
        if (error!=null){
            owner.handleError(error);
        }
        // Runs on success too, so listeners reset after every refresh.
        owner.state.fireReset();
    }
}
