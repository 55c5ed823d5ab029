package unnamed;

/**
 * A failure the sync peer reported: a cause or a message, both handed to AppException.
 */
public class PeerReportedException extends AppException {
	public PeerReportedException(Throwable e) {
		super(e);
	}
	
	public PeerReportedException(String msg)
	{
		super(msg);
	}
}
