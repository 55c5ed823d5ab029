/*
 * Reports how an optimization ended: a notice with the freed count, or the error.
 */
package com.fensalix.bfolders.base;

class OptimizeResultCallback   implements ErrorListener {
    final OptimizeAction owner;
    private final DatabaseOptimizeTask result;

    OptimizeResultCallback(OptimizeAction owner, DatabaseOptimizeTask result) {
        this.owner = owner;
        this.result = result;
    }

    public void onError(Throwable error) {
        if(error==null) {
            // Null means success. For example, optimizedCount 12 shows "Freed 12 records."
            owner.owner.showNotice("Database optimized","Freed " +  result.optimizedCount+ " records.");
        } else {
            owner.owner.handleError(error);
        }
    }
}
