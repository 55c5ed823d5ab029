package unnamed;

/**
 * How strongly a field is rendered. The name is stored with custom fields, the label is shown.
 */
public enum Emphasis {
	NORMAL("normal", "Normal"),
	EMPHASIZED("emphasized", "Emphasized"),
	STRONG("strong", "Strong");

	private final String name;
	private final String label;

	private Emphasis(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	/**
	 * An unknown or missing name reads as NORMAL.
	 */
	public static Emphasis fromName(String name) {
		for (Emphasis e : values()) {
			if (e.name.equals(name))
				return e;
		}
		return NORMAL;
	}

	@Override
	public String toString() {
		return label;
	}
}
