package unnamed;

import com.fensalix.bfolders.base.ErrorListener;

class ImportCallback implements ErrorListener {
    final EclipseApplication owner;

    ImportCallback(EclipseApplication application) {
        owner = application;
    }

    public void onError(Throwable e) {
        // A null throwable means success, so onError also serves as the completion callback.
        if (e == null) {
            // The views' refresh on the import's save came while the import still held the
            // database, so it was skipped; they refresh now that it is released.
            EclipseApplication.getDatabase().fireWillClose();
            owner.showNotice("Import Data", "Data imported successfully");
        } else {
            owner.handleError(e);
        }
    }
}
