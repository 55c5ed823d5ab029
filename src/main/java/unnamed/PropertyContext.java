/*
 * Holds the item being edited, its shared flag and an ordered list of sections added by
 * addNamedEntry and addEntry. load hands a session to each section in insertion order, findField
 * searches their fields by accessor key, and commit marks the view dirty and restarts the owning
 * controller's lock timer.
 */
package unnamed;

import com.fensalix.bfolders.base.AbstractFolderController;
import com.fensalix.bfolders.base.ViewState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyContext {

	private boolean shared;
	private Object object;
	private AbstractFolderController root;
	private List children = new ArrayList(2);
	
	public PropertyContext(AbstractFolderController parent, Object item, boolean pShared) {
		root = parent;
		object = item;
		shared = pShared;
	}
	
	/**
	 * Returns the first match in section order, or null if none; each section child must be a
	 * ValueField or the cast fails.
	 */
	public ValueField findField(String key) {
		
		for (Iterator i = children.iterator(); i.hasNext();) {
			ItemSection s = (ItemSection) i.next();
			for (Iterator j = s.children.iterator(); j.hasNext();) {
				ValueField f = (ValueField) j.next();
				if (f.accessor.getKey().equals(key))
					return f;
			}
			
		}
		
		return null;
	}
	
	public TypeSection addNamedEntry(ItemSession item) {
		String type = item.getTypeName(object);
		TypeSection e = new TypeSection(this, type);
		children.add(e);
		return e;		
	}
	
	public MixinSection addEntry(String text) {
		MixinSection e = new MixinSection(this,text);
		children.add(e);
		return e;
	}
	
	public Object getObject() {
		return object;
	}

	public void load(ItemSession item) {
		for (Iterator i = children.iterator(); i.hasNext();) {
			ItemSection s = (ItemSection) i.next();
			s.load(item);
		}
	}
	
	public boolean isShared() {
		return shared;
	}

	public void clearObject() {
		object = null;
	}

	void commit(ItemSession model) {
		ViewState.getInstance().setDirty(true);
		root.resetLockTimer();
	}

}
