package unnamed;

/**
 * Kind of value a field holds. The name is stored with custom fields, the label is shown.
 */
public enum FieldKind {
	AUTO("auto", "Auto"),
	TEXT("text", "Text"),
	LONG_TEXT("longtext", "Long text"),
	TITLE("title", "Title"),
	PERSON_NAME("name", "Name"),
	URI_UNC("uri", "Link"),
	PASSWORD("password", "Password"),
	SECRET_NUMBER("secret", "Secret number"),
	MAILING_ADDRESS("address", "Address"),
	PHONE("phone", "Phone"),
	EMAIL("email", "E-Mail"),
	TASK_STATUS("status", "Status"),
	TASK_PRIORITY("priority", "Priority"),
	TASK_CONTEXT("context", "Context"),
	START_DATE("start", "Start date"),
	END_DATE("end", "Due date"),
	TASK_REPEAT("repeat", "Repeat"),
	DATE_AND_TIME("datetime", "Date and time");

	private final String name;
	private final String label;

	private FieldKind(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	/**
	 * An unknown or missing name reads as AUTO.
	 */
	public static FieldKind fromName(String name) {
		for (FieldKind k : values()) {
			if (k.name.equals(name))
				return k;
		}
		return AUTO;
	}

	@Override
	public String toString() {
		return label;
	}
}
