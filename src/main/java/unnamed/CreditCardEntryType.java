/*
 * Describes the credit-card item type as one shared definition with a title, brand and bank, the
 * card and security fields, a custom section of five numbered slots, and notes. The private
 * constructor builds the field list once and wraps it in a TypeDefinition under "jla:CreditCard".
 * Callers reach it through getInstance and read it with getDefinition, while getTitle and
 * getCellType give the display text and cell type for each item.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class CreditCardEntryType extends DataSource {
	public static final String TYPE_NAME = "jla:CreditCard";
	
	public static final String TITLE = "jlas:title";
	public static final String BRAND = "jlas:brand";
	public static final String BANK = "jlas:bank";
	public static final String NUMBER = "jlas:number";
	public static final String HOLDER = "jlas:holder";
	public static final String EXPIRY = "jla:expiry";
	public static final String CODE = "jlas:code";
	public static final String PIN = "jlas:pin";
	public static final String PASSWORD = "jlas:pass";
	public static final String TEL = "jlas:tel";
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CreditCardEntryType instance;
	
	private TypeDefinition definition;
	
	private CreditCardEntryType() 
	{
		// The five CustomProperty slots "1" to "5" match the range that
		// FileFormatImporter.createUniqueEntry probes.
		FieldDef[] fieldDefs = new FieldDef[]
		{
				new TextFieldDefinition( TITLE, "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG ),
				new TextFieldDefinition( BRAND, "Brand", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.EMPHASIZED ),
				new TextFieldDefinition( BANK, "Bank", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE ),

				new TextFieldDefinition( NUMBER, "Card number", EditMode.EDIT_MODE_ONLY, FieldKind.SECRET_NUMBER, Emphasis.STRONG ),
				new TextFieldDefinition( HOLDER, "Cardholder's name", EditMode.EDIT_MODE_ONLY, FieldKind.PERSON_NAME ),
				new TextFieldDefinition( EXPIRY, "Valid thru", EditMode.ALWAYS, FieldKind.TEXT ),
				new TextFieldDefinition( CODE, "Security code", EditMode.ALWAYS, FieldKind.SECRET_NUMBER ),
				new TextFieldDefinition( PIN, "PIN", EditMode.ALWAYS, FieldKind.SECRET_NUMBER ),
				new TextFieldDefinition( PASSWORD, "Password", EditMode.ALWAYS, FieldKind.PASSWORD ),
				new TextFieldDefinition( TEL, "Phone", EditMode.ALWAYS, FieldKind.PHONE ),

				new TypedField( "Custom", false, CellType.CUSTOM_SECTION ),
				new CustomProperty( "1" ),
				new CustomProperty( "2" ),
				new CustomProperty( "3" ),
				new CustomProperty( "4" ),
				new CustomProperty( "5" ),

				new TypedField( "Notes", true, CellType.NOTE ), new NamedField( "jla:HasNote" ),
		};

		definition = new TypeDefinition( TYPE_NAME, "Credit card", true, CellType.CREDIT_CARD, null, fieldDefs );
	}
	
	/**
	 * Only the title property is shown; brand and bank are not part of it.
	 */
	public String getTitle( ItemSession session, Object item, DateFormatters context ) {
		return DatabaseSchema.getStringOrEmpty( item, TITLE, session );
	}

	public String getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * New credit-card items get no default values.
	 */
	void prepare( ItemSession session, Object item ) {
	}

	/**
	 * Every credit-card item uses the same cell type, whatever its contents.
	 */
	public CellType getCellType( ItemSession session, Object item, DateFormatters context ) {
		return CellType.CREDIT_CARD;
	}

	public TypeDefinition getDefinition() {
		return definition;
	}

	public static CreditCardEntryType getInstance() {
		if ( instance == null )
			instance = new CreditCardEntryType();

		return instance;
	}
	
	public boolean accepts( String name ) {
		return false;
	}	
}
