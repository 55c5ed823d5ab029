package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * This field allows to lookup/set values.
 */
public abstract class ValueField {
    
    protected boolean masked;
    protected ItemSection binding;
    protected FieldSpec accessor;
    
    /**
     * The binding is unset here, and setBinding must run before any method that reads the bound
     * object.
     */
    protected ValueField(FieldSpec accessor,boolean masked){
        this.accessor=accessor;
        this.masked=masked;
    }


    protected boolean isCollection(){
        // A field counts as a collection exactly when its accessor is a CustomProperty.
        return (accessor instanceof CustomProperty);
    }
        
    void setBinding(ItemSection binding) {
        this.binding=binding;
    }
    
    /**
     * Check if the field is defined for the bound object.
     */
    boolean checkAccess(ItemSession model){
        // This reads the owner field directly, while the other methods use getOwner().
        PropertyContext owner=binding.owner;
        Object object=owner.getObject();
        return accessor.isDefined(model,object);
    }
    
    /**
     * Internal method to be coded by subclasses.
     */
    protected abstract void update(ItemSession model);
    
    /**
     * Get the string value based on the settings.
     */
    protected String formatValue(DateFormatters formats,ItemSession model){
        // if view is masked don't show string
        if (masked) return "\u2022\u2022\u2022\u2022\u2022\u2022";
        // show the string value itself
        PropertyContext owner=binding.getOwner();
        // Masked fields return six bullets earlier without touching the binding, so only unmasked
        // values reach the accessor.
        Object node=owner.getObject();
        return accessor.formatValue(model,node,formats);
    }
    
    /**
     * Get the native object value of the property.
     */
    protected Object getValue(ItemSession model){
        PropertyContext owner=binding.getOwner();
        Object node=owner.getObject();
        return accessor.readValue(model,node);
    }
    
    public String getText(ItemSession model){
        PropertyContext owner=binding.getOwner();
        // Each getter looks up the bound object at call time, so it reflects the owner's current
        // object.
        Object node=owner.getObject();
        return accessor.getText(model,node);        
    }

    public Emphasis getStyle(ItemSession model){
        PropertyContext owner=binding.getOwner();
        Object node=owner.getObject();
        return accessor.getStyle(model,node);       
    }
        
    public FieldKind getFieldType(ItemSession model){
        PropertyContext owner=binding.getOwner();
        Object node=owner.getObject();
        return accessor.getFieldType(model,node);       
    }    
    
    public void save(FieldKind format,Emphasis mode,ItemSession model) throws WrappedDataException, NoSuchMixinException {
        PropertyContext owner=binding.getOwner();
        Object node=owner.getObject();
        // The cast holds only when isCollection() is true. Any other accessor throws
        // ClassCastException.
        CustomProperty accessor1 = ((CustomProperty)accessor);
        accessor1.setFormat(format,model,node);
        accessor1.setMode(mode,model,node);
        // Format and mode are set on the node first, and binding.save then stores them.
        binding.save(model);
    }
}
