package unnamed;

/**
 * Priority of a task, highest first: tasks sort by ordinal. The code is stored, the label is shown.
 */
public enum Priority {
	VERY_HIGH("veryhigh", "Very high"),
	HIGH("high", "High"),
	NORMAL("normal", "Normal"),
	LOW("low", "Low"),
	VERY_LOW("verylow", "Very low");

	private final String code;
	private final String label;

	private Priority(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	/**
	 * An unknown or missing code reads as NORMAL, the priority new tasks get.
	 */
	public static Priority fromCode(String code) {
		for (Priority p : values()) {
			if (p.code.equals(code))
				return p;
		}
		return NORMAL;
	}

	public static Priority[] getAll() {
		return values();
	}

	@Override
	public String toString() {
		return label;
	}
}
