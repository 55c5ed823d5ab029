package unnamed;

/**
 * Wraps either a cause or a message; both are handed to AppException.
 */
public class ImportException2 extends AppException {
	public ImportException2(Throwable e) {
		super(e);
	}
	
	public ImportException2(String msg)
	{
		super(msg);
	}
}
