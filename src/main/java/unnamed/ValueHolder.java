package unnamed;

/**
 * Exposes a fixed DatabaseSession as the status of a StatusSource.
 */
class ValueHolder implements StatusSource {
	
	final DatabaseSession value;

	ValueHolder(DatabaseSession value) {
		super();
		this.value = value;
	}

	public DatabaseSession getStatus() {
		return value;
	}
}
