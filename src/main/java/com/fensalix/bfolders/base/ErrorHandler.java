/*
 * Passes a non-null error to the controller's handleError. A null argument means success and is
 * ignored.
 */
package com.fensalix.bfolders.base;

class ErrorHandler implements ErrorListener{
    final AbstractFolderController owner;
    
    ErrorHandler(AbstractFolderController owner) {
       this.owner = owner;
    }
    
    public void onError(Throwable error) {
        if (error!=null){
            owner.handleError(error);
        }
    }
}
