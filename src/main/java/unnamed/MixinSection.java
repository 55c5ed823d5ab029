/*
 * Form section that, on save, adds the named mixin to the owner's object when any child field
 * grants access and removes it when none does; load refreshes each child field from the session.
 */
package unnamed;

import java.util.Iterator;

public class MixinSection extends ItemSection {
	
	private String targetName;

	MixinSection(PropertyContext refProvider, String name) {
		super(refProvider);
		this.targetName = name;
	}

	@Override
	public void save(ItemSession session) throws WrappedDataException, NoSuchMixinException {
		super.save(session);

		// true when any child field grants access
		boolean attached = false;

		for (Iterator i = children.iterator(); i.hasNext();) {
			ValueField field = (ValueField) i.next();
			if (field.checkAccess(session)) {
				attached = true;
				break;
			}
		}
		
		Object item = owner.getObject();

		// The hasMixin checks mean add and remove run only when the mixin is not already in the
		// wanted state.
		if (attached) {
			if (!session.hasMixin(item, targetName)) {
					session.addMixin(item, targetName);
			}
		}
		else if (session.hasMixin(item, targetName)) {
				session.removeMixin(item, targetName);
		}
	}

	@Override
	void load(ItemSession session) {
		for (Iterator i = children.iterator(); i.hasNext();) {
			ValueField field = (ValueField) i.next();
			field.update(session);
		}
	}


}
