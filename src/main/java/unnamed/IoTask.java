package unnamed;

import java.io.IOException;

/**
 * One deferred unit of work whose failures surface as IOException or ImportException2.
 */
interface IoTask {
	void execute() throws IOException, ImportException2 ;
}
