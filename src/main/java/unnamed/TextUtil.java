package unnamed;

/**
 * Text helpers for notes.
 */
public class TextUtil {

	/**
	 * Turns a note into one line: each run of white space, line breaks included, becomes one space,
	 * and the ends are trimmed.
	 */
	public static String normalize(String text) {
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Index of the first line break, which ends the title of a note, or -1 when there is none.
	 */
	public static int findNoteSeparator(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || c == '\r')
				return i;
		}
		return -1;
	}
}
