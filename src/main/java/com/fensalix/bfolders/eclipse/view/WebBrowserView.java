/*
 * Shows a stored login item's web pages in an Eclipse view, with a dropdown of auto-fill,
 * copy-username and copy-password actions and a global back action. createPartControl builds a
 * toolbar row and a stack-layout container. createBrowser then either shows an SWT browser there
 * or shows a fallback label with a platform hint. Browser listeners hand new, shown, hidden and
 * closed windows to the application singleton, keep the part name in step with loading and title,
 * and refresh action states on navigation. Credentials from setCredentials are read on each
 * completed page load, which fills them in only when the page's host matches the login item's
 * host.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.autologin.AutoLogin;
import com.fensalix.bfolders.eclipse.Activator;
import com.fensalix.bfolders.eclipse.Application;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

import unnamed.EclipseApplication;
import unnamed.SubmenuAction;
import unnamed.WorkbenchActionBarAdvisor;

public class WebBrowserView extends ViewPart  {
	public static final String viewId = "com.fensalix.bfolders.eclipse.view.WebBrowserView";
	
	/**
	 * Holds URLListener objects in the order added; being an ArrayList, a listener added twice is
	 * notified twice and one remove drops only its first entry.
	 */
	private List urlListeners = new ArrayList();
	
	Browser browser;
	String username;
	String password;
	String location;
	/**
	 * Starts empty, so a page that completes before any title event leaves the part name blank.
	 */
	String pageTitle = "";
	
	OptionsAction optionsAction = new OptionsAction();
	
	/**
	 * Enabled only while a browser exists and it reports history to go back to, as set in
	 * updateActionStates.
	 */
	IAction backAction = new Action() {
		public void run() {
			browser.back();
		}
	};
	

	/**
	 * Unlike onPageLoaded, this skips the host check and runs the script on whatever page is
	 * currently shown.
	 */
	IAction autoFillAction = new Action("Auto-fill") {
		public void run() {
			String js = AutoLogin.buildScript(username, password);
			browser.execute(js);			
		}
	};
	
	IAction copyUsernameAction = new Action("Copy username") {
		public void run() {
			EclipseApplication.getInstance().copyToClipboard(username);
		}
	};

	IAction copyPasswordAction = new Action("Copy password") {
		public void run() {
			EclipseApplication.getInstance().copyToClipboard(password);
		}
	};
	
	public WebBrowserView() {
	}
	
	private Composite browserContainer;
	private Label fallbackLabel;
	
	/**
	 * The grid has two columns; the toolbar takes one and the browser container spans both on the
	 * next row and takes the remaining space. createBrowser must run before updateActionStates so
	 * the states see whether a browser exists.
	 */
	public void createPartControl(Composite parent) {
		Composite ct = new Composite(parent, SWT.NONE);
		ct.setLayout(new GridLayout(2, false));
		Composite ctToolbar = new Composite(ct, SWT.NONE);
		GridLayout toolbarLayout = new GridLayout(1, false);
		toolbarLayout.marginWidth = 0;
		toolbarLayout.marginHeight = 0;
		ctToolbar.setLayout(toolbarLayout);
		ctToolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		browserContainer = new Composite(ct, SWT.NONE);
		browserContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		browserContainer.setLayout(new StackLayout());
		// Created first but shown only when the stack layout's topControl points to it, which
		// happens when the browser cannot be embedded.
		fallbackLabel = new Label(browserContainer, SWT.NONE);
		fallbackLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.BANNER_FONT));

		createToolbar();
		
		getViewSite().getActionBars().setGlobalActionHandler(
			WorkbenchActionBarAdvisor.getInstance().copyUsernameAction.getId(),
			copyUsernameAction);
		
		getViewSite().getActionBars().setGlobalActionHandler(
			WorkbenchActionBarAdvisor.getInstance().copyPasswordAction.getId(),
			copyPasswordAction);
		
		getViewSite().getActionBars().setGlobalActionHandler(
			WorkbenchActionBarAdvisor.getInstance().autoFillAction.getId(),
			autoFillAction);
		
		createBrowser();
		updateActionStates();
	}

	private void createToolbar() {
		ActionContributionItem optionsItem = new ActionContributionItem(optionsAction);
		optionsAction.setParentItem(optionsItem);
		
		getViewSite().getActionBars().getToolBarManager().add(optionsItem);
		getViewSite().getActionBars().updateActionBars();
		
		getViewSite().getActionBars().setGlobalActionHandler(
			WorkbenchActionBarAdvisor.getInstance().goBackAction.getId(),
			backAction);
	}
	
	/**
	 * Every action is disabled while browser is null. Example: username "bob" and password ""
	 * enables only copy username. Runs after part creation and on each location change, not from
	 * setCredentials, so new credentials change the states on the next navigation.
	 */
	final void updateActionStates() {
		backAction.setEnabled(browser != null && browser.isBackEnabled());
		
		boolean copyUsername = username != null && username.length() > 0 && browser != null;
		copyUsernameAction.setEnabled(copyUsername);
		
		boolean copyPassword = password != null && password.length() > 0 && browser != null;
		copyPasswordAction.setEnabled(copyPassword);

		boolean autoFill = password != null && password.length() > 0 && browser != null;
		autoFillAction.setEnabled(autoFill);
	}
	
	public void setFocus() {		
	}

	/**
	 * The Browser constructor throws SWTError when no native engine can be embedded. browser then
	 * stays null and the method returns before adding listeners, so loadUrl also does nothing.
	 */
	private void createBrowser() {
		try {
			browser = new Browser(browserContainer, SWT.BORDER);
			((StackLayout)browserContainer.getLayout()).topControl = browser;
		}
		catch (SWTError e) {
			// Show a message in place of the browser
			((StackLayout)browserContainer.getLayout()).topControl = fallbackLabel;			
			
			// GTK, Cocoa and Win32 each add an install hint; any other platform gets only this
			// sentence.
			String s = "Cannot embed the web browser.";
			if (Application.isGtk) {
				s += " Please install xulrunner package (embeddable FireFox).";
			} else if (Application.isCocoa) {
				s += " Please install Safari.";
			} else if (Application.isWin32) {
				s += " Please install Internet Explorer.";
			}
			fallbackLabel.setText(s);
		}
		
		if (browser == null)
			return;

		browser.addOpenWindowListener(new OpenWindowListener() {
			@Override
			public void open(WindowEvent arg0) {
				// A pop-up opens in a new view carrying the same credentials and location, and
				// that view's browser is handed back to SWT to render the new window.
				arg0.browser = EclipseApplication.getInstance().openWebBrowserView(username, password, location).getBrowser();
			}
		});

		browser.addVisibilityWindowListener(new VisibilityWindowListener() {
			@Override
			public void show(WindowEvent arg0) {
				// widget is the browser that fired the event, so the application can find the view
				// that owns it.
				EclipseApplication.getInstance().activateBrowserView((Browser)arg0.widget);
			}
			public void hide(WindowEvent arg0) {
				EclipseApplication.getInstance().hideBrowserView((Browser)arg0.widget);				
			}
		});
		
		
		browser.addCloseWindowListener(new CloseWindowListener() {
			@Override
			public void close(WindowEvent arg0) {
				EclipseApplication.getInstance().closeBrowserView((Browser)arg0.widget);
			}
		});


		browser.addProgressListener(new ProgressAdapter() {
			public void changed(ProgressEvent event) {
				// Example: 3 of 10 units shows "Loading..."; completed then calls onPageLoaded,
				// which restores the page title.
				if (event.current < event.total) {
					setPartName("Loading...");
				}
			}

			public void completed(ProgressEvent event) {
				onPageLoaded();
			}
		});

		browser.addTitleListener(new TitleListener() {
			@Override
			public void changed(TitleEvent event) {
				pageTitle = event.title;
				setPartName(pageTitle);
			}
		});

		// Only the after-navigation event matters here, for example to enable back after the first
		// page change.
		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
			}
			
			@Override
			public void changed(LocationEvent event) {
				updateActionStates();
			}			
		});

		addMouseListeners();
	}
	
	// Reports any mouse or keyboard activity in the browser to the application
	private void addMouseListeners() {
		// Each callback calls refresh without passing the event, so the application learns only
		// that activity happened, not what it was.
		browser.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
				EclipseApplication.getInstance().refresh();
			}
			@Override
			public void mouseDown(MouseEvent e) {
				EclipseApplication.getInstance().refresh();
			}
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				EclipseApplication.getInstance().refresh();
			}
		});
		browser.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				EclipseApplication.getInstance().refresh();
			}
		});
		browser.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseScrolled(MouseEvent e) {
				EclipseApplication.getInstance().refresh();
			}
		});
		browser.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				EclipseApplication.getInstance().refresh();
			}
			@Override
			public void keyPressed(KeyEvent e) {
				EclipseApplication.getInstance().refresh();
			}
		});
	}

	/**
	 * Sets the credentials used for auto-fill and the copy actions, and the login item's location,
	 * whose host alone gets them filled in on page load.
	 */
	public void setCredentials(String username, String password, String location) {
		this.username = username;
		this.password = password;
		this.location = location;
	}
	
	/**
	 * Stays empty until loadUrl or a completed page sets it.
	 */
	private String currentUrl = "";
	/**
	 * Listeners hear the requested URL at once; onPageLoaded notifies again with the URL actually
	 * loaded, so a redirect produces two different values. With no browser, neither currentUrl nor
	 * listeners change.
	 */
	public void loadUrl(String url) {
		if (browser == null)
			return;
		
		currentUrl = url;
		browser.setUrl(currentUrl);
		notifyURLListeners(currentUrl);
	}
	
	protected void onPageLoaded() {
		// May differ from the URL passed to loadUrl after redirects, and replaces it as the
		// current one.
		String newUrl = browser.getUrl();
	
		currentUrl = newUrl;
		notifyURLListeners(currentUrl);
		
		setPartName(pageTitle);

		// An empty username still passes; only null credentials or an empty password stop the
		// fill.
		if (password == null || username == null)
			return;
		
		if (password.length() == 0)
			return;
		
		// Only pages of the login item's own host are filled, not another site that a link,
		// redirect or pop-up leads to.
		try {
			String host = new URI(location).getHost();
			if (host == null || !host.equalsIgnoreCase(new URI(newUrl).getHost()))
				return;
		} catch (URISyntaxException e) {
			return;
		}
		
		// Runs on every completed load of a matching page, so each new page on that host is filled
		// again.
		String js = AutoLogin.buildScript(username, password);
		browser.execute(js);
	}

	 public Browser getBrowser() {
		return browser;
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}

	public void addURLListener(URLListener urlListener) {
		urlListeners.add(urlListener);
	}
	
	 public void removeURLListener(URLListener urlListener) {
		urlListeners.remove(urlListener);
	}
	
	 /**
	  * Listeners must not add or remove listeners inside urlChanged, since the ArrayList iterator
	  * would then throw ConcurrentModificationException.
	  */
	 protected void notifyURLListeners(String url) {
		for(Iterator iter = urlListeners.iterator(); iter.hasNext(); ) {
			URLListener l = (URLListener)iter.next();
			l.urlChanged(this, url);
		}
	}

	/**
	 * Lists the same three action instances the view enables and disables, so menu items follow
	 * updateActionStates.
	 */
	class OptionsAction extends SubmenuAction {

		public OptionsAction() {
			super(null, null);

			setImageDescriptor(Activator.getImageDescriptor("icons/stock/options_aw_16.png"));
			// The same icon is used when disabled, so the button looks the same in both states.
			setDisabledImageDescriptor(Activator.getImageDescriptor("icons/stock/options_aw_16.png"));
		}

		@Override
		protected void populateItems(List list) {
			list.add(new ActionContributionItem(autoFillAction));
			list.add(new ActionContributionItem(copyUsernameAction));
			list.add(new ActionContributionItem(copyPasswordAction));
		}
	}

	/**
	 * The view is passed along so one listener can serve several browser views and tell them
	 * apart.
	 */
	public interface URLListener extends EventListener {
		public void urlChanged(WebBrowserView view, String url);
	}
}
