package unnamed;

/**
 * Exposes a fixed DatabaseSession as a SessionSource.
 */
class ValueHolder implements SessionSource {
	
	final DatabaseSession value;

	ValueHolder(DatabaseSession value) {
		super();
		this.value = value;
	}

	public DatabaseSession getSession() {
		return value;
	}
}
