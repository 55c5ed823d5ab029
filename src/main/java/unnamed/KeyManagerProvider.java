/*
 * Supplies the JSSE key managers that pick local credentials for TLS connections.
 */
package unnamed;

import javax.net.ssl.KeyManager;

public interface KeyManagerProvider {
    KeyManager[] getKeyManagers();
}
