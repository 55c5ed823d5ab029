package com.fensalix.bfolders.autologin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The auto-login script, run in an embedded browser on a login form, as WebBrowserView runs it. */
class AutoLoginTest {

	@TempDir
	File dir;

	@Test
	void theScriptFillsAndSendsTheLoginForm() throws Exception {
		// The form keeps what it is sent in the title and stays on the page.
		File page = new File(dir, "login.html");
		Files.writeString(page.toPath(), "<form onsubmit=\"document.title = user.value + '|' + pass.value; return false\">"
				+ "<input type=text id=user><input type=password id=pass></form>");
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Browser browser = new Browser(shell, SWT.NONE);
			boolean[] loaded = new boolean[1];
			browser.addProgressListener(new ProgressAdapter() {
				public void completed(ProgressEvent event) {
					loaded[0] = true;
				}
			});
			browser.setUrl(page.toURI().toString());
			long end = System.currentTimeMillis() + 20000;
			while (!loaded[0] && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) display.sleep();
			}
			browser.execute(AutoLogin.buildScript("alice", "O'Neil\"s\\pw"));
			assertEquals("alice|O'Neil\"s\\pw", browser.evaluate("return document.title"));
		} finally {
			shell.dispose();
		}
	}
}
