package unnamed;

/**
 * When a field is shown: always, only while the item is edited, or never.
 */
public enum EditMode {
	ALWAYS,
	EDIT_MODE_ONLY,
	NEVER
}
