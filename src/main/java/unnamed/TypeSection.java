package unnamed;

import java.util.Iterator;

/**
 * save defers to ItemSection. load updates each child field from the session.
 */
public class TypeSection extends ItemSection {
    
    private String name;

    TypeSection(PropertyContext parent, String name) {
        super(parent);
        this.name = name;
    }

    @Override
    public void save(ItemSession s) throws WrappedDataException, NoSuchMixinException {
        
        // we just need to save the fields in children in the case of section
        super.save(s);

    }

    @Override
    void load(ItemSession s) {
        
        // we just need to load the fields in children in the case of section
        for (Iterator i = children.iterator(); i.hasNext();) {
            // Every child must be a ValueField, or the cast throws ClassCastException.
            ValueField f = (ValueField) i.next();
            f.update(s);
        }
    }
    
    public String getName() {
        return name;
    }

}
