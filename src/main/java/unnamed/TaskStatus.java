package unnamed;

/**
 * Stored status of a task. The code is stored, the label is shown.
 */
public enum TaskStatus {
	INCOMPLETE("incomplete", "Incomplete"),
	COMPLETE("complete", "Complete");

	private final String code;
	private final String label;

	private TaskStatus(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	/**
	 * An unknown or missing code reads as INCOMPLETE, the status new tasks get.
	 */
	public static TaskStatus fromCode(String code) {
		for (TaskStatus s : values()) {
			if (s.code.equals(code))
				return s;
		}
		return INCOMPLETE;
	}

	public static TaskStatus[] getAll() {
		return values();
	}

	@Override
	public String toString() {
		return label;
	}
}
