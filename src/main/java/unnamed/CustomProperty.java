/*
 * Keeps a user-defined field's text, format and emphasis as three string properties on an item,
 * each stored under the field name with its own prefix. Defaults are never stored: empty text,
 * AUTO and NORMAL are written as null, and a missing property reads back as that default.
 */
package unnamed;

public class CustomProperty extends FieldSpec {

	private String textKey;
	private String formatKey;
	private String modeKey;
	private String name;
	
	public CustomProperty(String name) {
		super("jlas:" + name);
		this.name = name;
		textKey = "jlal:" + name;
		formatKey = "jlat:" + name;
		modeKey = "jlaf:" + name;
	}
	
	@Override
	public String getText(ItemSession model, Object obj) {
		return DatabaseSchema.getStringOrEmpty(obj, textKey, model);
	}

	/**
	 * True only when a text property exists; setText removes it for empty text, so cleared text
	 * counts as no value.
	 */
	public boolean hasValue(ItemSession model, Object obj) {
		if (model.getPropertyObject(obj, textKey) != null)
			return true;		
		return false;
	}

	public void setText(String text, ItemSession model, Object obj) {
		// Empty text deletes the property rather than storing an empty string; null text throws
		// here.
		if (text.length() == 0)
			model.setStringProperty(obj, textKey, null);
		else
			model.setStringProperty(obj, textKey, text);		
	}

	@Override
	public FieldKind getFieldType(ItemSession model, Object obj) {
		// Null means no format was stored, which setFormat does for AUTO.
		String format = model.getStringProperty(obj, formatKey);
		if (format == null)
			return FieldKind.AUTO;
		return FieldKind.fromName(format);
	}

	public void setFormat(FieldKind type, ItemSession model, Object obj) {
		if (type == FieldKind.AUTO)
			model.setStringProperty(obj, formatKey, null);
		else
			model.setStringProperty(obj, formatKey, type.getName());		
	}
	
	@Override
	public Emphasis getStyle(ItemSession model, Object obj) {
		String value = model.getStringProperty(obj, modeKey);
		if (value == null)
			return Emphasis.NORMAL;
		return Emphasis.fromName(value);
	}

	public void setMode(Emphasis mode, ItemSession model, Object obj) {
		if (mode == Emphasis.NORMAL)
			model.setStringProperty(obj, modeKey, null);
		else
			model.setStringProperty(obj, modeKey, mode.getName());
	}
	
	@Override
	public boolean isDefined(ItemSession model, Object obj) {
		if (super.isDefined(model, obj) || hasValue(model, obj))
			return true;
		return false;
	}

	@Override
	public EditMode getEditMode() {
		return EditMode.ALWAYS;
	}
	
	@Override
	public String getKind() {
		return "Custom " + name;
	}

}
