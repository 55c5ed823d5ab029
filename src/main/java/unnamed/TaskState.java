package unnamed;

/**
 * State of a task derived from its status and dates. Tasks sort by ordinal, so open states come
 * first and completed ones last.
 */
public enum TaskState {
	OVERDUE("Overdue"),
	DUE_TODAY("Due today"),
	STARTED("Started"),
	DORMANT("Not started"),
	TEMP_COMPLETE("Completed today"),
	COMPLETE("Complete");

	private final String label;

	private TaskState(String label) {
		this.label = label;
	}

	/**
	 * A repeating task completed today counts as completed until the day ends.
	 */
	public boolean isCompleted() {
		return this == COMPLETE || this == TEMP_COMPLETE;
	}

	public boolean isOpen() {
		return !isCompleted();
	}

	public boolean isOverdue() {
		return this == OVERDUE;
	}

	@Override
	public String toString() {
		return label;
	}
}
