/*
 * Groups child entries under an optional owning TypedField, and a holder without an owner counts
 * as the root. The private constructor forces callers to use create for a root or createFor for an
 * owned holder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {
    public TypedField owner;
    public List children = new ArrayList(5);
    
    private ItemHolder() {
    }
    
    static ItemHolder create() {
        return new ItemHolder();
    }

    static ItemHolder createFor(TypedField owner) {
        ItemHolder holder = new ItemHolder();
        holder.owner = owner;
        
        return holder;
    }
    
    public boolean isRoot() {
        if (owner == null) {
            return true;
        }
        else {
            return false;
        }
    }
}
