package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** How note text becomes a one-line title and where a note splits into title and body. */
class TypeNoteTextTest {

	@Test
	void aNoteTitleIsItsTextOnOneLine() {
		assertEquals("Buy milk and bread", TextUtil.normalize("  Buy milk\n\tand   bread \r\n"));
	}

	@Test
	void theFirstLineBreakSplitsTitleFromBody() {
		assertEquals(3, TextUtil.findNoteSeparator("abc\ndef\nghi"));
		assertEquals(2, TextUtil.findNoteSeparator("ab\r\ncd"));
		assertEquals(-1, TextUtil.findNoteSeparator("one line"));
	}
}
