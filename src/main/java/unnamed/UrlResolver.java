/*
 * Maps a database id and an item uuid to a URL.
 */
package unnamed;

import java.net.URL;

public interface UrlResolver {

	URL resolve(String dbId, String uuid);
	
}
