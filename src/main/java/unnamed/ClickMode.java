package unnamed;

/**
 * How a clicked link is opened; UNKNOWN is resolved from the link text.
 */
public enum ClickMode {
	UNKNOWN,
	URL,
	EMAIL,
	TEL
}
