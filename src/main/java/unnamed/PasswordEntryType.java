/*
 * Describes the login-password record type as a lazily created singleton. The constructor builds
 * the TypeDefinition once: title, location, username and password fields, a custom section with
 * five custom properties, then a notes section. A record's title is read from its title key, and
 * its cell type is chosen from its stored location.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class PasswordEntryType extends DataSource {
	public static final String TYPE_ID = "jla:Password";
	public static final String USER_KEY = "jlas:user";
	public static final String PASS_KEY = "jlas:pass";
	public static final String TITLE_KEY = "jlas:title";
	public static final String LOCATION_KEY = "jlas:location";

	private TypeDefinition definition;
	
	private static PasswordEntryType instance = null;

	private PasswordEntryType() {
		// Fields are passed to the TypeDefinition in this array order.
		FieldDef[] props = new FieldDef[] {
				new TextFieldDefinition(TITLE_KEY, "Title",
						EditMode.EDIT_MODE_ONLY, FieldKind.TITLE,
						Emphasis.STRONG),
				new TextFieldDefinition(LOCATION_KEY, "Location",
						EditMode.EDIT_MODE_ONLY, FieldKind.URI_UNC),
				new TextFieldDefinition(USER_KEY, "Username",
						EditMode.ALWAYS, FieldKind.TEXT),
				new TextFieldDefinition(PASS_KEY, "Password",
						EditMode.ALWAYS, FieldKind.PASSWORD),
						
				new TypedField("Custom", false, CellType.CUSTOM_SECTION),
				new CustomProperty("1"),
				new CustomProperty("2"),
				new CustomProperty("3"),
				new CustomProperty("4"),
				new CustomProperty("5"),
				new TypedField("Notes", true, CellType.NOTE),
				new NamedField("jla:HasNote")
		};

		// The type id given here is the same constant that getTypeName returns, and TypeRegistry
		// uses that name as its lookup key.
		definition = new TypeDefinition( TYPE_ID,	"Login password", true, CellType.KEY,
				null, props);
	}

	@Override
	public String getTitle(ItemSession session, Object record,
			DateFormatters formatters) {
		return DatabaseSchema.getStringOrEmpty(record,
				TITLE_KEY, session);
	}

	@Override
	public String getTypeName() {
		return TYPE_ID;
	}

	@Override
	void prepare(
			ItemSession session, Object existing) {
	}

	// a location containing a dot is treated as a web address
	@Override
	public CellType getCellType(ItemSession session, Object record,
			DateFormatters formatters) {
		String location = DatabaseSchema.getStringOrEmpty(record,
				LOCATION_KEY, session);
		// Example: the location "example.com" contains a dot and gives WEBLOGIN, while "server1"
		// has no dot and gives KEY.
		if (location.indexOf(".") > -1) {
			return CellType.WEBLOGIN;
		}
		return CellType.KEY;
	}

	@Override
	public TypeDefinition getDefinition() {
		return definition;
	}

	/**
	 * The first call builds the definition; later calls return the same object, which TypeRegistry
	 * registers during its own class initialisation.
	 */
	public static PasswordEntryType getInstance() {
		if (instance==null) {
			instance = new PasswordEntryType();
		}
		return instance;
	}

	@Override
	public boolean accepts(String keyName) {
		return false;
	}

}
