/*
 * Base for a group of value fields that belong to one PropertyContext. addChild binds each child
 * to this section before storing it, load is left to subclasses, and save commits the owner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemSection {

    protected PropertyContext owner;

    protected List children = new ArrayList();

    ItemSection(PropertyContext owner) {
        this.owner = owner;
    }

    public void addChild(ValueField child) {
        child.setBinding(this);
        children.add(child);
    }

    abstract void load(ItemSession env);

    public void save(ItemSession env) throws WrappedDataException, NoSuchMixinException {
        owner.commit(env);
    }

    public PropertyContext getOwner() {
        return owner;
    }
}
