/*
 * Sync server contract used by SyncDialog: a port that SyncDialog casts to Integer or treats as
 * absent when null, a running state, a start that may throw IOException, and listener
 * registration.
 */
package unnamed;

import java.io.IOException;

public interface SyncServer {
    void setPort(Object port);
    Object getPort();
    void start() throws IOException;
    boolean isRunning();
    void stop();
    void refresh();
    void addListener(EventObjectListener listener);
    void removeListener(EventObjectListener listener);
}
