/*
 * Serves a one-form page from a local HTTP server and loads it into an SWT Browser held by a
 * WebBrowserView. It then calls onPageLoaded twice with different credentials to check that the
 * form is filled only when the login item's URL has the page's host. The form's submit handler
 * writes "user|pass" into the document title and returns false. The title therefore records what
 * was filled, and the browser stays on the same page for the second check.
 */
package com.fensalix.bfolders.eclipse.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The auto-login on page load of the embedded browser view. */
class WebBrowserViewTest {

	@Test
	void aPageLoadFillsTheLoginFormOnlyOnTheLoginItemsHost() throws Exception {
		// The form keeps what it is sent in the title and stays on the page.
		byte[] form = ("<form onsubmit=\"document.title = user.value + '|' + pass.value; return false\">"
				+ "<input type=text id=user><input type=password id=pass></form>").getBytes();
		// Port 0 lets the system choose a free port, which later lines read back through
		// getAddress().getPort() to build both URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, form.length);
			exchange.getResponseBody().write(form);
			exchange.close();
		});
		server.start();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			WebBrowserView view = new WebBrowserView();
			view.browser = new Browser(shell, SWT.NONE);
			boolean[] loaded = new boolean[1];
			view.browser.addProgressListener(new ProgressAdapter() {
				public void completed(ProgressEvent event) {
					loaded[0] = true;
				}
			});
			view.browser.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/login");
			// The SWT event loop must be pumped for the page to load and the progress listener to
			// fire; the 20 second deadline keeps a load that never completes from hanging the
			// test.
			long end = System.currentTimeMillis() + 20000;
			while (!loaded[0] && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) display.sleep();
			}
			// A link of the login item's site led to this page of another host.
			view.setCredentials("alice", "pw", "http://login.example/");
			view.onPageLoaded();
			// An empty title means nothing was submitted for the other host.
			assertEquals("", view.browser.evaluate("return document.title"));
			view.setCredentials("alice", "pw", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			view.onPageLoaded();
			assertEquals("alice|pw", view.browser.evaluate("return document.title"));
		} finally {
			// Disposing the shell also disposes the browser it parents; stop(0) shuts the server
			// down without waiting for open exchanges.
			shell.dispose();
			server.stop(0);
		}
	}
}
