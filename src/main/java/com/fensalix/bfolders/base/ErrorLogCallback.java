package com.fensalix.bfolders.base;

/**
 * Reports failures through the dialog callback's controller. A null error is ignored.
 */
class ErrorLogCallback   implements ErrorListener{
    final EmptyAction owner;

    ErrorLogCallback(EmptyAction owner) {
        this.owner = owner;
    }

    public void onError(Throwable error) {
        if ( error != null )
            owner.owner.handleError(error);
    }
}
