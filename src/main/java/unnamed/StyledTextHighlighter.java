/*
 * Installs pattern-based line styling on a StyledText. Both entry points turn on word wrap,
 * register a PatternLineStyler as line-style listener and store it as the widget's data, replacing
 * any earlier data. Repeated calls add further listeners.
 */
package unnamed;

import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyledText;

class StyledTextHighlighter {

	public static void applyHighlighting(StyledText styledText, Pattern pattern, boolean addLinkBehavior) {
		styledText.setWordWrap(true);

		// Link mode picks HighlightMode.AUTO and adds a LinkMouseListener with ClickMode.UNKNOWN;
		// otherwise the mode is NONE and no mouse listener is added.
		PatternLineStyler lineStyler = new PatternLineStyler( addLinkBehavior ? HighlightMode.AUTO : HighlightMode.NONE, pattern);
		
		styledText.addLineStyleListener(lineStyler);
		styledText.setData(lineStyler);
		
		if ( addLinkBehavior ) {
			styledText.addMouseListener(new LinkMouseListener(ClickMode.UNKNOWN));
		}

	}
	
	static boolean isHighlightEnabled() {
		return AppSettings.getInstance2().shouldDetectPhoneNumbers();
	}
	
	/**
	 * Always uses HighlightMode.ALL and a mouse listener with the caller's click mode.
	 */
	public static void applyHighlightingFor(StyledText styledText, Pattern pattern, ClickMode clickMode) {
		styledText.setWordWrap(true);

		PatternLineStyler lineStyler = new PatternLineStyler(HighlightMode.ALL, pattern);
		styledText.addLineStyleListener(lineStyler);
		styledText.setData(lineStyler);

        styledText.addMouseListener(new LinkMouseListener(clickMode));
	}
}
