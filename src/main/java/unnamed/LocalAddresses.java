package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * This machine's IPv4 addresses, other than loopback and wildcard ones: all of them, those of
 * interfaces that are up, and those on the network that discovery probes.
 */
public class LocalAddresses
{
	public List allAddresses = new ArrayList(5);
    
	public List upAddresses = new ArrayList(3);
    
	public List probedAddresses = new ArrayList(3);

	public boolean hasUpAddresses() {
		if (upAddresses.size() > 0)
			return true;
		return false;
	}

	public boolean hasProbedAddresses() {
		if (probedAddresses.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * The three lists are copied, so later adds to either set leave the other alone; the elements
	 * themselves are shared.
	 */
	@Override
	public LocalAddresses clone()
	{
		LocalAddresses output = new LocalAddresses();
		output.allAddresses.addAll(allAddresses); 
		output.probedAddresses.addAll(probedAddresses); 
		output.upAddresses.addAll(upAddresses);
		return output;
	}
	
	/**
	 * Equal when the three address lists are each equal element by element, in order.
	 */
	@Override
	public boolean equals(Object o)
	{
		LocalAddresses other = (LocalAddresses)o;
		if (allAddresses.equals(other.allAddresses) == false)
			return false;
		if (upAddresses.equals(other.upAddresses) == false)
			return false;
		if (probedAddresses.equals(other.probedAddresses) == false)
			return false;
		return true;
	}
	
}
