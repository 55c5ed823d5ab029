package unnamed;

import java.util.List;

/**
 * What one discovery probe found: the local addresses and the peers that replied. Plain holder
 * with public mutable fields; the untyped peers list is null until set.
 */
public class ProbeResult {
	public LocalAddresses addresses;
	
	public List peers;
}
