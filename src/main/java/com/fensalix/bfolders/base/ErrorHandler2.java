package com.fensalix.bfolders.base;

class ErrorHandler2 implements ErrorListener {

    final PromptAction owner;


    ErrorHandler2( PromptAction owner ) {
        this.owner = owner;
    }


    /**
     * Null throwables are ignored; others go to owner.owner.handleError.
     */
    public void onError( Throwable throwable ) {
        if( throwable!=null ) {
            owner.owner.handleError(throwable);
        }
    }
}
