/*
 * Tests the parts the details pane's fields rely on, with a fresh SWT Shell per test that is
 * disposed afterwards. FieldControl is checked for masking and carriage-return stripping, and
 * StyledTextHighlighter ranges are read back through PatternLineStyler. The keypad's key listener
 * and the password generator's setting strings are also exercised. The last test saves a
 * MixinSection to add and then remove the note mixin of a stored item.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fensalix.bfolders.eclipse.view.NumPadComposite;

/** The rules the details pane's fields rest on: masking, text normalisation, links, keypad, generator settings, the notes section's mixin. */
class FormFieldTest {

	/**
	 * Parent for each test's widgets; a new one is created before every test.
	 */
	Shell shell;

	@TempDir
	File dir;

	@BeforeEach
	void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/**
	 * A password field built from its definition alone; the other collaborators are null because
	 * these tests never reach them.
	 */
	private static FieldControl passwordField(boolean masked) {
		TextFieldDefinition spec = new TextFieldDefinition("jlas:password", "Password", EditMode.ALWAYS,
				FieldKind.PASSWORD);
		return new FieldControl(spec, masked, null, null, null, null);
	}

	/** Lays the line out, as painting does, so the text's line styler is asked for its ranges. */
	private PatternLineStyler styled(StyledText text) {
		// A non-zero size and a call to getTextBounds over the whole text force the layout, so the
		// styler computes its ranges. The styler is then taken from the widget's data.
		text.setSize(400, 100);
		text.getTextBounds(0, text.getCharCount() - 1);
		return (PatternLineStyler)text.getData();
	}

	@Test
	void aMaskedValueShowsBulletsWithoutReadingTheItem() {
		// Passing null for the item shows that masking returns six bullets without reading any
		// value.
		assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022", passwordField(true).formatText(null));
	}

	@Test
	void editedTextIsStoredWithoutCarriageReturns() {
		// "\r\n" becomes "\n" and the lone trailing "\r" is dropped.
		assertEquals("line 1\nline 2", passwordField(false).stripCarriageReturns("line 1\r\nline 2\r"));
	}

	@Test
	void aLinkFieldUnderlinesTheWholeValueAsOneLink() {
		StyledText text = new StyledText(shell, SWT.NONE);
		text.setText("+1 555 123 4567");
		StyledTextHighlighter.applyHighlightingFor(text, null, ClickMode.TEL);
		// Offset 14 is the final "7"; a range there that starts at 0 and carries the whole value
		// shows the number is one link.
		StyleRange range = styled(text).rangeAt(14);
		assertEquals(0, range.start);
		assertEquals("+1 555 123 4567", range.data);
		assertEquals(SWT.UNDERLINE_LINK, range.underlineStyle);
	}

	@Test
	void searchMatchesAreHighlightedWithoutBecomingLinks() {
		StyledText text = new StyledText(shell, SWT.NONE);
		text.setText("My Bank and the bank");
		StyledTextHighlighter.applyHighlighting(text,
				Pattern.compile(Pattern.quote("bank"), Pattern.CASE_INSENSITIVE), false);
		PatternLineStyler styler = styled(text);
		// "bank" at offsets 16 to 19 covers offset 17. The case-insensitive pattern also matches
		// "Bank" at 3, while offset 8 in " and " has no range. Matches carry no data, so they are
		// not links.
		StyleRange range = styler.rangeAt(17);
		assertEquals(16, range.start);
		assertNull(range.data);
		assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_GREEN), range.background);
		assertEquals(3, styler.rangeAt(3).start);
		assertNull(styler.rangeAt(8));
	}

	@Test
	void theKeypadAppendsDigitsDeletesTheLastOneAndClosesOnEnter() {
		Text text = new Text(shell, SWT.NONE);
		KeypadDialog keypad = new KeypadDialog(shell);
		// A child shell is set as the keypad's shell without opening the dialog, so closing can be
		// observed through isDisposed.
		keypad.shell = new Shell(shell);
		NumPadKeyListener listener = new NumPadKeyListener(keypad, text);
		// Traced: 4, 2 and 7 give "427", '\b' removes the 7, and '\r' closes the keypad, leaving
		// "42".
		for (char c : new char[] { '4', '2', '7', '\b', '\r' }) {
			listener.onKey(new NumPadComposite.KeyEvent(this, c));
		}
		assertEquals("42", text.getText());
		assertTrue(keypad.shell.isDisposed());
	}

	@Test
	void generatorSettingsAreRestoredAndMalformedOnesFallBackToTheDefaults() {
		PasswordGeneratorDialog dialog = new PasswordGeneratorDialog(shell, "12-NS");
		dialog.create();
		// The settings "12-NS" round-trip unchanged, and the generated password has the 12
		// characters they ask for.
		assertEquals("12-NS", dialog.encodeSettings());
		assertEquals(12, dialog.getGeneratedPassword().length());
		dialog.applySettings("20-");
		// "20-" keeps the length 20 but has nothing after the dash, so that part falls back to
		// "NUL".
		assertEquals("20-NUL", dialog.encodeSettings());
		dialog.okPressed();
		assertEquals("20-NUL", dialog.getSettings());
	}

	@Test
	void aNoteTypedInTheNotesSectionGivesTheItemItsMixinAndClearingItTakesItAway() {
		// The database lives in the temporary directory; the session taken here is released in
		// finally.
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.UI_UPDATING);
		try {
			Object bookmark = s.addNode(DatabaseSchema.getFolders(s), BookmarkKind.typeName);
			// The pane's section for the bookmark's NamedField, as EditorTextListener saves it.
			MixinSection notes = new PropertyContext(null, bookmark, true) {
				void commit(ItemSession model) {}
			}.addEntry(HasNoteType.TYPE_NAME);
			// The first field of the note mixin's definition is the field whose value is written
			// below.
			FieldSpec note = (FieldSpec) HasNoteType.getInstance().getDefinition().fields[0];
			notes.addChild(new FieldControl(note, false, null, null, null, null));
			note.writeValue("call back", s, bookmark);
			// Saving after a non-empty note gives the bookmark the mixin; saving after the empty
			// note removes it again.
			notes.save(s);
			assertTrue(s.hasMixin(bookmark, HasNoteType.TYPE_NAME));
			note.writeValue("", s, bookmark);
			notes.save(s);
			assertFalse(s.hasMixin(bookmark, HasNoteType.TYPE_NAME));
		} finally {
			db.release();
		}
	}
}
