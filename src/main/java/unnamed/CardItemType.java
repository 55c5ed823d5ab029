/*
 * Describes the card item type as a lazily created singleton DataSource. The constructor builds
 * its TypeDefinition from a fixed field list once, and the overrides report the type id, the CARD
 * cell type and a title read from the title field.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class CardItemType extends DataSource {
    
    public static final String TYPE_ID = "jla:Card";
    public static final String TITLE_FIELD = "jlas:title";
    
    private TypeDefinition definition;
    
    private static CardItemType instance;
    
    private CardItemType() {
        // Order here is the field order of the definition: the strong title first, ten custom
        // properties numbered 1 to 10, then the notes field and the note flag.
        FieldDef[] fieldDefinitions = new FieldDef[] {
            // here are hardcoded fields
            new TextFieldDefinition(TITLE_FIELD, "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG),
            new CustomProperty("1"), //$NON-NLS-1$
            new CustomProperty("2"), //$NON-NLS-1$
            new CustomProperty("3"), //$NON-NLS-1$
            new CustomProperty("4"), //$NON-NLS-1$
            new CustomProperty("5"), //$NON-NLS-1$
            new CustomProperty("6"), //$NON-NLS-1$
            new CustomProperty("7"), //$NON-NLS-1$
            new CustomProperty("8"), //$NON-NLS-1$
            new CustomProperty("9"), //$NON-NLS-1$
            new CustomProperty("10"), //$NON-NLS-1$
            new TypedField("Notes", true, CellType.NOTE), //$NON-NLS-1$
            new NamedField("jla:HasNote"),
        };
        
        definition = new TypeDefinition(
            TYPE_ID, 
            "Card", //$NON-NLS-1$
            true, 
            CellType.CARD, 
            null, 
            fieldDefinitions);
        
    }

    @Override
    public String getTitle(ItemSession s, Object target, DateFormatters formatters) {
        // Only the title field is read; the formatters are not used.
        return DatabaseSchema.getStringOrEmpty(target, TITLE_FIELD, s);
    }
    
    public static CardItemType getInstance() {
        // Lazy creation without locking; the first call builds the definition and later calls
        // reuse that instance.
        if (instance == null) {
            instance = new CardItemType();
        }
        return instance;
    }

    @Override
    public String getTypeName() {
        return TYPE_ID;
    }

    /**
     * Cards need no preparation, so this is empty.
     */
    @Override
    void prepare(ItemSession s, Object target) {
        
    }

    @Override
    public CellType getCellType(ItemSession itemSession, Object parent, DateFormatters formatters) {
        return CellType.CARD;
    }

    @Override
    public TypeDefinition getDefinition() {
        return definition;
    }

    /**
     * Returns false for every type name.
     */
    @Override
    public boolean accepts(String type) {
        // no types are supported
        return false;
    }
}
