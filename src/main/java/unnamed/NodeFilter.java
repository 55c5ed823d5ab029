/*
 * A single-method test that answers whether a list of parameters matches.
 */
package unnamed;

import java.util.ArrayList;

public interface NodeFilter {

    public abstract boolean matches(ArrayList parameters) throws ExpectedFormatException, WrappedException2, WrappedDataException;

}
