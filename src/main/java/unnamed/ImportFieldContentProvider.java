package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;


import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider that lists the custom properties and matching text fields
 * of a type definition, including those of its parent and nested types.
 */
class ImportFieldContentProvider implements IStructuredContentProvider {
    final ImportDialog owner;
    
    ImportFieldContentProvider(ImportDialog owner) {
        this.owner = owner;
    }
    
    /**
     * Parent-type fields come first, then this type's own. A NotesField is always appended, so
     * even an empty definition yields one element.
     */
    public Object[] getElements(Object inputElement) {
        TypeDefinition definition = (TypeDefinition) inputElement;
        ArrayList result = new ArrayList();
        collectElements(definition, result);
        result.add(new NotesField());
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
            // Keeps custom properties and text fields whose value is one line of text. A NamedField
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
                        // The kind is queried with null arguments. FieldSpec.writeValue stores every
                        // kind but these as the text itself; the notes are the NotesField below.
                        if(!EnumSet.of(FieldKind.LONG_TEXT, FieldKind.TASK_STATUS, FieldKind.TASK_PRIORITY,
                                FieldKind.TASK_CONTEXT, FieldKind.START_DATE, FieldKind.END_DATE, FieldKind.TASK_REPEAT,
                                FieldKind.DATE_AND_TIME).contains(textFieldDefinition.getFieldType(null, null))) {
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
