package unnamed;

/**
 * Which links a styled text underlines.
 */
public enum HighlightMode {
	NONE,
	AUTO,
	ALL
}
