package unnamed;

/**
 * How a task repeats. The code is stored, the label is shown.
 */
public enum RepeatRule {
	NEVER("never", "Never"),
	EVERY_DAY("day", "Every day"),
	EVERY_WORKDAY("workday", "Every workday"),
	EVERY_WEEK("week", "Every week"),
	EVERY_MONTH("month", "Every month"),
	EVERY_YEAR("year", "Every year");

	private final String code;
	private final String label;

	private RepeatRule(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	/**
	 * An unknown or missing code reads as NEVER, the rule new tasks get.
	 */
	public static RepeatRule fromCode(String code) {
		for (RepeatRule r : values()) {
			if (r.code.equals(code))
				return r;
		}
		return NEVER;
	}

	public static RepeatRule[] getAll() {
		return values();
	}

	@Override
	public String toString() {
		return label;
	}
}
