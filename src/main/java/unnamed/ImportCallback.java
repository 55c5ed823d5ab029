/*
 * Error callback for an import: a null throwable means success and shows a notice, and anything
 * else goes to the owner's error handling.
 */
package unnamed;

import com.fensalix.bfolders.base.ErrorListener;

class ImportCallback implements ErrorListener {
    final EclipseApplication owner;

    ImportCallback(EclipseApplication application) {
        owner = application;
    }

    public void onError(Throwable e) {
        if (e == null) {
            owner.showNotice("Import Data", "Data imported successfully");
        } else {
            owner.handleError(e);
        }
    }
}
