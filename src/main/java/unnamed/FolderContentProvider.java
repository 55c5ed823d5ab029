package unnamed;

import java.util.ArrayList;

import com.fensalix.bfolders.base.BaseUtils;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider that lists the custom properties and matching text fields
 * of a type definition, including those of its parent and nested types.
 */
class FolderContentProvider implements IStructuredContentProvider {
    final ImportDialog owner;
    
    FolderContentProvider(ImportDialog owner) {
        this.owner = owner;
    }
    
    /**
     * Parent-type fields come first, then this type's own. An ItemSummary is always appended, so
     * even an empty definition yields one element.
     */
    public Object[] getElements(Object inputElement) {
        TypeDefinition definition = (TypeDefinition) inputElement;
        ArrayList result = new ArrayList();
        collectElements(definition, result);
        result.add(new ItemSummary());
        return result.toArray();
    }
    
    private void collectElements(TypeDefinition definition, ArrayList collected) {
        if(definition.parentType!=null) {
            collectElements(TypeRegistry.find(definition.parentType).getDefinition(), collected);
        }
        
        // A definition with no items contributes only its parent's elements.
        if(definition.fields==null) {
            return;
        }
        
        for(FieldDef item : definition.fields) {
            // Keeps custom properties and text fields whose value type is TEXT. A NamedField
            // expands the referenced type's elements in its place.
            if(item instanceof FieldSpec) {
                if(item instanceof CustomProperty) {
                    collected.add(item);
                }
                else if(item instanceof TextFieldDefinition) {
                    TextFieldDefinition textFieldDefinition = (TextFieldDefinition) item;
                    try {
                        if (false) {
                            throw (ApplicationException) null;
                        }
                        // The value type is queried with null arguments.
                        if(BaseUtils.equal(textFieldDefinition.getFieldType(null, null), FieldKind.TEXT)) {
                            collected.add(item);
                        }
                    }
                    catch(ApplicationException e) {
                        // should never happen
                        throw new AssertionError();
                    }
                }
            }
            else if(item instanceof NamedField) {
                collectElements(TypeRegistry.find(((NamedField)item).value).getDefinition(), collected);
            }
        }
    }
    
    public void dispose() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
