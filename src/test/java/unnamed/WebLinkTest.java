package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fensalix.bfolders.base.AbstractFolderController;

/**
 * The addresses EclipseApplication hands to the desktop for links and maps. A phone link is not
 * here: its dialing scheme comes from AppSettings, whose preferences need the running platform.
 */
class WebLinkTest {

	@TempDir
	File dir;

	List<String> handed = new ArrayList<>();
	Consumer<String> desktop;
	DatabaseSession database;

	@BeforeEach
	void recordTheDesktop() {
		desktop = EclipseApplication.desktopLauncher;
		EclipseApplication.desktopLauncher = handed::add;
		database = AbstractFolderController.database;
		AbstractFolderController.database = new DatabaseSession(new DatabaseSchema(), null);
		AbstractFolderController.database.open(new File(dir, "database"));
		AbstractFolderController.database.createNew("Secret-1", false, 30000, 1, (short) 256);
	}

	@AfterEach
	void restore() {
		EclipseApplication.desktopLauncher = desktop;
		AbstractFolderController.database = database;
	}

	@Test
	void anEmailAddressBecomesAMailtoLinkAndAPlainAddressGetsHttp() {
		EclipseApplication.showNewFolderDialog().openLink("bob.smith@example.com", ClickMode.UNKNOWN);
		EclipseApplication.showNewFolderDialog().openLink("example.com/news", ClickMode.URL);
		assertEquals(List.of("mailto:bob.smith%40example.com", "http://example.com/news"), handed);
	}

	@Test
	void viewOnMapAsksTheMapSiteForTheEncodedAddress() {
		EclipseApplication.showNewFolderDialog().openMap("1 Main St, Springfield");
		assertEquals(List.of("http://maps.google.com?q=1%20Main%20St,%20Springfield"), handed);
	}

	@Test
	void aCtrlClickOnAnEditedLinkOpensItsCurrentText() {
		Shell shell = new Shell(Display.getDefault());
		try {
			StyledText text = new StyledText(shell, SWT.NONE);
			StyledTextHighlighter.applyHighlightingFor(text, null, ClickMode.URL);
			text.setSize(400, 100);
			text.setText("https://exam");
			text.getTextBounds(0, text.getCharCount() - 1);
			text.setText("https://example.org");
			text.getTextBounds(0, text.getCharCount() - 1);

			Event click = new Event();
			click.button = 1;
			click.stateMask = SWT.CTRL;
			Point p = text.getLocationAtOffset(3);
			click.x = p.x + 1;
			click.y = p.y + 1;
			text.notifyListeners(SWT.MouseDown, click);
			text.notifyListeners(SWT.MouseUp, click);
			assertEquals(List.of("https://example.org"), handed);
		} finally {
			shell.dispose();
		}
	}
}
