/*
 * Lays out an action toolbar, an address field and search controls in one row, and keeps them in
 * step with the workbench. The constructor only creates widgets. init(window) must then fill the
 * type combo and register listeners with ViewState, the active page and the database, and
 * fillToolBar adds the actions. Listener and task classes in this package call back into
 * refreshAddress, refreshActions and navigate, and they read the package-visible text fields.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.StateListener;
import com.fensalix.bfolders.base.ViewState;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

import unnamed.AgendaAction;
import unnamed.ViewFoldersAction;
import unnamed.ApplicationException2;
import unnamed.WorkbenchActionBarAdvisor;
import unnamed.CommandSource;
import unnamed.EclipseApplication;
import unnamed.ItemSession;
import unnamed.LockDatabaseToolAction;
import unnamed.ImageLoader;
import unnamed.TrashToolAction;
import unnamed.SyncAction;

/**
 * Handles the actions toolbar display.
 */
public class ToolbarComposite extends Composite implements WebBrowserView.URLListener {
	/**
	 * Sentinel that is listed first in the type combo. search() maps it to a null type, so
	 * choosing it searches all item types.
	 */
	static final String ALL_TYPES = "all";
	Text searchText;
	Text addressField;

	/**
	 * Registered with ViewState in init and removed on dispose. Its callbacks queue refreshAddress
	 * or refreshActions instead of running them inline.
	 */
	StateListener stateListener = new ToolbarStateListener( this );
	/**
	 * Added in init, to the page and the database, and removed when this composite is disposed.
	 */
	private PartActivationListener partListener = new PartActivationListener( this );
	/**
	 * Registered with the database in init. When the database's enabled state changes, it queues a
	 * reset of the search text.
	 */
	private SearchStateListener contentListener = new SearchStateListener( this );
	private IWorkbenchPage page;
	private ToolBar toolBar;
	private ToolBarManager toolBarManager;
	private Combo searchCombo;
	private ComboViewer searchViewer;
	private Button searchButton;
	/**
	 * These action items exist from construction but reach the toolbar only when fillToolBar adds
	 * them. After that, updateVisibility shows or hides them.
	 */
	private ActionContributionItem trashItem = new ActionContributionItem( new TrashToolAction() );
	private ActionContributionItem agendaItem = new ActionContributionItem( new AgendaAction() );
	private ActionContributionItem viewFoldersItem = new ActionContributionItem( new ViewFoldersAction() );
	private ActionContributionItem lockItem = new ActionContributionItem( new LockDatabaseToolAction() );
	private ActionContributionItem syncItem = new ActionContributionItem( new SyncAction() );
	/**
	 * Set by init. refreshAddress and navigate read the active page from it, so neither may run
	 * before init.
	 */
	private IWorkbenchWindow window;
	private Label separatorLabel;

	public ToolbarComposite( Composite parent, int style ) {
		super( parent, style );
		// Six columns match the six children created below, in order: toolbar, address field,
		// separator, search text, type combo and search button. This keeps them all on one row.
		GridLayout gridLayout = new GridLayout( 6, false );
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 0;
		setLayout( gridLayout );
		toolBar = new ToolBar( this, SWT.FLAT );
		addressField = new Text( this, SWT.BORDER );
		GridData gridData2 = new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 );
		// A negative indent pulls the address field 4 pixels left, toward the toolbar.
		gridData2.horizontalIndent = -4;
		addressField.setLayoutData( gridData2 );
		// Stays read-only until refreshAddress finds a WebBrowserView as the active part.
		addressField.setEditable( false );
		separatorLabel = new Label( this, SWT.SEPARATOR | SWT.VERTICAL );
		GridData gridData3 = new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 );
		gridData3.heightHint = 35;
		separatorLabel.setLayoutData( gridData3 );
		
		searchText = new Text( this, SWT.BORDER | SWT.SEARCH );
		searchText.addKeyListener( new KeyAdapter() {
			public void keyPressed( KeyEvent e ) {
				// If no type is chosen, Enter searches directly. Otherwise it fires the button's
				// listener, which also searches and then refocuses the search box.
				if ( e.character == SWT.CR ) {
					if ( searchViewer.getSelection().isEmpty() ) {
						search();
					} else {
						searchButton.notifyListeners( SWT.Selection, new Event() );
					}
				}
			}
		} );
		GridData gridData = new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 );
		gridData.widthHint = 100;
		searchText.setLayoutData( gridData );

		toolBarManager = new ToolBarManager( toolBar );
		
		searchViewer = new ComboViewer( this, SWT.READ_ONLY );
		searchCombo = searchViewer.getCombo();
		
		searchCombo.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
	
		searchButton = new Button( this, SWT.NONE );
		searchButton.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				search();
				searchText.setFocus();
			}
		} );
		searchButton.setImage( ImageLoader.getImage( "com.fensalix.bfolders.eclipse", "icons/stock/Magnifier1_il_16.png" ) );
		searchViewer.setLabelProvider( new SearchItemTypeLabelProvider() );
		searchViewer.setContentProvider( new SearchItemTypeContentProvider() );
	}

	protected void search() {
		// An empty selection yields null, the same as ALL_TYPES. For example, the text "budget"
		// with ALL_TYPES selected calls search("budget", null).
		IStructuredSelection selection = (IStructuredSelection) searchViewer.getSelection();
		String selected = (String) selection.getFirstElement();
		if ( ALL_TYPES.equals( selected ) ) selected = null;
		
		String searchFor = searchText.getText();
		EclipseApplication.getInstance().search( searchFor, selected );
	}

	/**
	 * Do any initialization that can't be done until the Composite is ready.
	 */
	public void init( IWorkbenchWindow window ) {
		this.window = window;
		searchText.setMessage( "Search" );
		// The content provider ignores its input, so any non-null object makes the viewer load the
		// elements. select(0) then picks ALL_TYPES.
		searchViewer.setInput( new Object() );
		searchViewer.getCombo().select(0);
		// Unhooks the listeners so the page, ViewState and the database stop calling a disposed
		// toolbar.
		this.addDisposeListener( new DisposeListener() {
			public void widgetDisposed( DisposeEvent e ) {
				removeListeners();
			}

		} );

		ViewState.getInstance().addStateListener( stateListener );
		// The page is stored so that removeListeners detaches from this same page, even if the
		// window's active page changes later.
		page = window.getActivePage();
		page.addPartListener( partListener );
		addressField.addFocusListener( new AddressFocusListener( this ) );
		searchText.addFocusListener( new SearchFocusListener( this ) );
		addressField.addSelectionListener( new AddressEnterListener( this ) );
		
		EclipseApplication.getDatabase().addListener( contentListener );
		
		// Shows the address for the part that is active at init time. Later updates come from part
		// activation, URL changes and ViewState events.
		refreshAddress();
		layout();
	}

	protected void removeListeners() {
		ViewState.getInstance().removeStateListener( stateListener );
		page.removePartListener( partListener );
		EclipseApplication.getDatabase().removeListener( contentListener );
	}

	/* package */ final void refreshActions() {
		// acquire sits outside the inner try, so release runs only after a session was actually
		// obtained. A failure in acquire or in updateVisibility falls back to
		// updateVisibility(null), which hides lock and sync and disables search before the error
		// is reported.
		try {
			ItemSession s = EclipseApplication.getDatabase().acquire( CommandSource.UI_UPDATING );
			try {
				updateVisibility( s );				
			} finally {
				EclipseApplication.getDatabase().release();
			}			
		} catch ( Throwable t ) {
			updateVisibility( null );
			EclipseApplication.getInstance().handleError( t );
		}
	}

	/**
	 * A null session hides lock and sync and disables the search controls. The other three
	 * items depend on ViewState's answers. If ViewState fails part way, items already set keep
	 * their new state. update(true) still runs afterwards.
	 */
	private void updateVisibility( ItemSession s ) {
		ViewState vs = ViewState.getInstance();
		try {
			lockItem.setVisible( s != null );
			viewFoldersItem.setVisible( vs.isNotAtRoot( s ) );
			agendaItem.setVisible( vs.isNotMainFolder( s ) );
			trashItem.setVisible( vs.isNotRootSelected( s ) );
			syncItem.setVisible( s != null );
			searchButton.setEnabled( s != null );
			searchText.setEnabled( s != null );
			searchViewer.getCombo().setEnabled( s != null );
		} catch ( ApplicationException2 cantCheck ) {
			EclipseApplication.getInstance().handleError( cantCheck );
			
		}
		// With force set to true, the manager re-creates its items, so the visibility flags set
		// above appear in the ToolBar widget.
		toolBarManager.update( true );
	}

	/**
	 * Runs after construction. It adds the items left to right, with separators after trash, lock,
	 * sync and the back action, then sets the initial visibility through refreshActions.
	 */
	public void fillToolBar() {
		toolBarManager.add( agendaItem );
		toolBarManager.add( viewFoldersItem );
		toolBarManager.add( trashItem );
		toolBarManager.add( new Separator() );
		toolBarManager.add( lockItem );
		toolBarManager.add( new Separator() );
		toolBarManager.add( syncItem );
		toolBarManager.add( new Separator() );
		toolBarManager.add( WorkbenchActionBarAdvisor.getInstance().goBackAction );
		toolBarManager.add( new Separator() );
		refreshActions();
	}

	/**
	 * Move focus to the search text box.
	 */
	public void focusSearch() {
		searchText.setFocus();
	}

	/**
	 * Stops URL notifications from a browser view once it is deactivated, so only the active
	 * browser triggers urlChanged.
	 */
	protected void onPartDeactivated( IWorkbenchPart part ) {
		if ( part instanceof WebBrowserView ) {
			WebBrowserView wb = (WebBrowserView) part;
			wb.removeURLListener( this );
		}
	}

	/**
	 * Subscribes to URL changes of a newly activated browser view, then refreshes the address
	 * whatever the part type.
	 */
	protected void onPartActivated( IWorkbenchPart part ) {
		if ( part instanceof WebBrowserView ) {
			WebBrowserView wb = (WebBrowserView) part;
			wb.addURLListener( this );
		}
		refreshAddress();
	}

	/**
	 * Picks the address by active part. MainView shows a read-only path that ViewState builds
	 * under a database session. WebBrowserView shows its current URL in an editable field. Any
	 * other part leaves the field unchanged, and setEditable is called only when the state
	 * actually changes.
	 */
	final void refreshAddress() {
		IWorkbenchPage activePage = window.getActivePage();
		IWorkbenchPart part = activePage.getActivePart();
		if ( part instanceof MainView ) {
			if ( addressField.getEditable() ) addressField.setEditable( false );
			StringBuffer result = new StringBuffer();
			try {
				ItemSession s = EclipseApplication.getDatabase().acquire( CommandSource.UI_UPDATING );
				try {
					ViewState.getInstance().buildPath( result, s );
					addressField.setText( result.toString() );
				} finally {
					EclipseApplication.getDatabase().release();
				}				
			} catch ( Throwable t ) {
				addressField.setText( "" );
				EclipseApplication.getInstance().handleError( t );
			}  
		} else if ( part instanceof WebBrowserView ) {
			WebBrowserView wv = (WebBrowserView) part;
			String url = wv.getCurrentUrl();
			if ( !addressField.getEditable() ) addressField.setEditable( true );
			addressField.setText( url );
		}
	}

	protected void navigate() {
		IWorkbenchPage activePage = window.getActivePage();
		IWorkbenchPart part = activePage.getActivePart();
		if ( part instanceof WebBrowserView ) {
			WebBrowserView wv = (WebBrowserView) part;
			String url = addressField.getText();
			// Default to http when no scheme was typed
			if ( !url.startsWith( "http://" ) && !url.startsWith( "https://" ) ) {
				url = "http://" + url;
			}
			wv.loadUrl( url );
		}
	}

	/**
	 * Ignores the passed view and URL and rereads the active part. After onPartActivated, that
	 * part is the browser that registered this listener.
	 */
	@Override
	public void urlChanged( WebBrowserView wv, String url ) {
		refreshAddress();
	}

	
}
