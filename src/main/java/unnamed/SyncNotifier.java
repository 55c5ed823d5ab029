/*
 * Notifier that turns counted steps into a 0 to 100 percentage in the server's lastResult, for
 * example 3 of 12 steps gives 25.
 */
package unnamed;

class SyncNotifier implements Notifier {

    float total;
    int done;
    final SslSyncServer server;

    SyncNotifier(SslSyncServer server) {
        this.server = server;
    }

    public void notifyItem(String desc, int count) {
        total = count;
        done = 0;
        server.lastResult.progress = 0;
    }

    public void notifyDone() {
        server.lastResult.progress = 100;
    }

    public void notifyCount(int count) {
        done += count;
        server.lastResult.progress = (byte)(done / total * 100);
    }

}
