package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChangeSet
{
	public List creates = new ArrayList(5);
    
	public List deletes = new ArrayList(3);
    
	public List updates = new ArrayList(3);

	public boolean hasDeletes() {
		if (deletes.size() > 0)
			return true;
		return false;
	}

	public boolean hasUpdates() {
		if (updates.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * The three lists are copied, so later adds to either set leave the other alone; the elements
	 * themselves are shared.
	 */
	@Override
	public ChangeSet clone()
	{
		ChangeSet output = new ChangeSet();
		output.creates.addAll(creates); 
		output.updates.addAll(updates); 
		output.deletes.addAll(deletes);
		return output;
	}
	
	/**
	 * Equal when creates, deletes and updates are each equal element by element, in order.
	 */
	@Override
	public boolean equals(Object o)
	{
		ChangeSet changeSet = (ChangeSet)o;
		if (creates.equals(changeSet.creates) == false)
			return false;
		if (deletes.equals(changeSet.deletes) == false)
			return false;
		if (updates.equals(changeSet.updates) == false)
			return false;
		return true;
	}
	
}
