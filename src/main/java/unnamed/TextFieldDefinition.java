package unnamed;

/**
 * Class representing a textual field in a TypeDefinition.
 * 
 */
public class TextFieldDefinition extends FieldSpec {
	private FieldKind valueKind;
	private String label;
	private Emphasis strength;
	private EditMode visibility;

	/**
	 * Constructor that accepts style.
	 * 
	 * @param name
	 *            the name of this property.
	 * @param label
	 *            the label of this property.
	 * @param visibility
	 *            controls when this field is displayed.
	 * @param valueKind
	 *            the type of value in this property.
	 * @param strength
	 *            a hint as to how this property might be emphasized when
	 *            rendered.
	 */
	public TextFieldDefinition(String name, String label, EditMode visibility, FieldKind valueKind,
			Emphasis strength) {
		// Delegates to the four-argument constructor, then replaces its NORMAL emphasis.
		this(name, label, visibility, valueKind);
		this.strength = strength;
	}

	/**
	 * Constructor that sets default style.
	 * 
	 * @param name
	 *            the name of this property.
	 * @param label
	 *            the label of this property.
	 * @param visibility
	 *            controls when this field is displayed.
	 * @param valueKind
	 *            the type of value in this property.
	 */
	public TextFieldDefinition(String name, String label, EditMode visibility, FieldKind valueKind) {
		super(name);
		this.label = label;
		this.valueKind = valueKind;
		this.visibility = visibility;
		// Fields built without an emphasis render as NORMAL.
		strength = Emphasis.NORMAL;
	}

	/**
	 * implementation as per FieldSpec.
	 * 
	 * @param session
	 *            used to resolve the field at runtime
	 * @param item
	 *            the record to resolve the field at.
	 */
	@Override
	public String getText(ItemSession session, Object item) {
		// Returns the fixed label. Session and item are ignored, so every record shows the same
		// text.
		return label;
	}

	/**
	 * implementation as per FieldSpec.
	 */
	@Override
	public FieldKind getFieldType(ItemSession session, Object item) {
		// Fixed per definition, independent of session and record.
		return valueKind;
	}

	/**
	 * implementation as per FieldSpec.
	 * 
	 * @param session
	 *            used to resolve the field at runtime
	 * @param item
	 *            the record to resolve the field at.
	 */
	@Override
	public Emphasis getStyle(ItemSession session, Object item) {
		return strength;
	}

	@Override
	public EditMode getEditMode() {
		return visibility;
	}

	@Override
	public String getKind() {
		// The kind reported is the label, the same value getText returns, and ItemLabelProvider
		// displays it.
		return label;
	}
}
