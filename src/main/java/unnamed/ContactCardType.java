/*
 * Singleton DataSource that describes the contact item type. The private constructor builds an
 * ordered list of field definitions in summary, custom, work, home and notes groups, each group
 * after a TypedField marker, and wraps it in one TypeDefinition. getTitle joins the name and
 * organisation values read through DatabaseSchema. getInstance creates the single instance on
 * first use.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class ContactCardType extends DataSource {


    /**
     * Property keys shared by the field definitions and by getTitle.
     */
    public static final String CONTACT_TYPE = "jla:Contact";

    public static final String NAME_PROPERTY = "jlas:name";
    public static final String EMAIL_PROPERTY = "jlas:email";
    public static final String MOBILE_PROPERTY = "jlas:telcell";
    public static final String URL_PROPERTY = "jlas:url";

    // work
    public static final String ORG_PROPERTY = "jlas:org";
    public static final String TITLE_PROPERTY = "jlas:jtitle";
    public static final String WORK_PHONE_PROPERTY = "jlas:telwork";
    public static final String WORK_PHONE2_PROPERTY = "jlas:telwork2";
    public static final String WORK_FAX_PROPERTY = "jlas:faxwork";
    public static final String WORK_ADDRESS_PROPERTY = "jlas:adrwork";

    // home
    public static final String HOME_PHONE_PROPERTY = "jlas:telhome";
    public static final String HOME_ADDRESS_PROPERTY = "jlas:adrhome";
    /**
     * Built once in the constructor and returned by getDefinition.
     */
    private TypeDefinition definition;
    /**
     * Set on the first getInstance call.
     */
    private static ContactCardType instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ContactCardType() {

        // Each TypedField comes before the fields of its group; the summary group has no marker.
        FieldDef[] fields = {

                // summary info
                new TextFieldDefinition(NAME_PROPERTY,
                        "Name", EditMode.EDIT_MODE_ONLY, FieldKind.PERSON_NAME, Emphasis.STRONG),

                new TextFieldDefinition(TITLE_PROPERTY,
                        "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.EMPHASIZED),

                new TextFieldDefinition(ORG_PROPERTY,
                        "Company", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG),


                new TextFieldDefinition(URL_PROPERTY,
                        "Website", EditMode.EDIT_MODE_ONLY, FieldKind.URI_UNC),

                new TextFieldDefinition(EMAIL_PROPERTY,
                        "E-Mail", EditMode.ALWAYS, FieldKind.EMAIL),

                new TextFieldDefinition(MOBILE_PROPERTY,
                        "Mobile", EditMode.ALWAYS, FieldKind.PHONE),


                // custom
                new TypedField("Custom", false, CellType.CUSTOM_SECTION),

                new CustomProperty("1"),
                new CustomProperty("2"),
                new CustomProperty("3"),
                new CustomProperty("4"),
                new CustomProperty("5"),

                // office
                new TypedField("Work", true, CellType.OFFICE_BLOCK),

                new TextFieldDefinition(WORK_ADDRESS_PROPERTY,
                        "Address", EditMode.EDIT_MODE_ONLY, FieldKind.MAILING_ADDRESS),

                new TextFieldDefinition(WORK_PHONE_PROPERTY,
                        "Phone", EditMode.ALWAYS, FieldKind.PHONE),

                new TextFieldDefinition(WORK_PHONE2_PROPERTY,
                        "Phone 2", EditMode.ALWAYS, FieldKind.PHONE),

                new TextFieldDefinition(WORK_FAX_PROPERTY,
                        "Fax", EditMode.ALWAYS, FieldKind.PHONE),

                // home
                new TypedField("Home", true, CellType.HOME),
                new TextFieldDefinition(HOME_ADDRESS_PROPERTY,
                        "Address", EditMode.EDIT_MODE_ONLY, FieldKind.MAILING_ADDRESS),

                new TextFieldDefinition(HOME_PHONE_PROPERTY,
                        "Phone", EditMode.ALWAYS, FieldKind.PHONE),

                // notes
                new TypedField("Notes", true, CellType.NOTE),
                new NamedField("jla:HasNote"),
        };

        // The type name matches getTypeName, and the category matches getCellType.
        definition = new TypeDefinition(CONTACT_TYPE, "Contact", true, CellType.BUSINESS_CARD, null, fields);
    }

    /**
     * Both parts are used only when non-empty. Name "Ann" with org "Acme" gives "Ann, Acme", org
     * alone gives "Acme", and neither gives an empty string.
     */
    @Override
    public String getTitle(ItemSession session, Object item, DateFormatters formatters) {
        String name = DatabaseSchema.getStringOrEmpty(item, NAME_PROPERTY, session);
        String org = DatabaseSchema.getStringOrEmpty(item, ORG_PROPERTY, session);

        if (name.length() > 0 && org.length() > 0) {
            return name + ", " + org;
        }
        return name + org;
    }

    /**
     * Returns false for every field name.
     */
    @Override
    public boolean accepts(String fieldName) {
        return false;
    }

    @Override
    public String getTypeName() {
        return CONTACT_TYPE;
    }

    /**
     * Contacts need no preparation.
     */
    @Override
    void prepare(ItemSession session, Object item) {
    }

    /**
     * The same category for every item, matching the category given to the TypeDefinition.
     */
    @Override
    public CellType getCellType(ItemSession session, Object item, DateFormatters formatters) {
        return CellType.BUSINESS_CARD;
    }

    @Override
    public TypeDefinition getDefinition() {
        return definition;
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static ContactCardType getInstance() {
        if (instance == null) {
            instance = new ContactCardType();
        }
        return instance;
    }
}
