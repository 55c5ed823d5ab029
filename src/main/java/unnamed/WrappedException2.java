/*
 * Store exception that only wraps another throwable as its cause.
 */
package unnamed;

public class WrappedException2 extends StoreException {

	public WrappedException2(Throwable cause) {
		super(cause);
	}

}
