package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The link a Ctrl-click in edited text opens: the styler's range at the clicked offset.
 */
class WebLinkTest {

	@Test
	void aCtrlClickOnAnEditedLinkFindsItsCurrentText() {
		Shell shell = new Shell(Display.getDefault());
		try {
			StyledText text = new StyledText(shell, SWT.NONE);
			StyledTextHighlighter.applyHighlightingFor(text, null, ClickMode.URL);
			text.setSize(400, 100);
			text.setText("https://exam");
			text.getTextBounds(0, text.getCharCount() - 1);
			text.setText("https://example.org");
			text.getTextBounds(0, text.getCharCount() - 1);

			// LinkMouseListener.mouseUp opens the data of this range.
			assertEquals("https://example.org", ((PatternLineStyler) text.getData()).rangeAt(3).data);
		} finally {
			shell.dispose();
		}
	}
}
