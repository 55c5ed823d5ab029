package unnamed;

import java.io.IOException;

/**
 * One deferred unit of work whose failures surface as IOException or PeerReportedException.
 */
interface IoTask {
	void execute() throws IOException, PeerReportedException ;
}
