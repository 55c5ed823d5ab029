/*
 * Shows a header (icon, title, modified and created dates, toolbar) and a scrollable details panel
 * for the item selected in ViewState, and redraws them when the database, ViewState or AppSettings
 * report changes. After construction, initialize must be called: it builds the toolbar manager
 * that updateActions relies on, registers the three listeners and runs a first refreshAll.
 * Listener callbacks do not refresh inline but pass a Runnable to
 * EclipseApplication.runInBackground. refreshAll runs updateHeader, updateDetails and
 * refreshActions in that order, each acquiring a database session and releasing it in a finally
 * block. Disposing the widget unregisters the listeners through releaseListeners.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.Callback;
import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.StateListener;
import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.base.ViewState;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.swt.IFocusService;

import unnamed.AppSettings;
import unnamed.ApplicationException2;
import unnamed.CancelAction;
import unnamed.CommandSource;
import unnamed.DatabaseSchema;
import unnamed.EclipseApplication;
import unnamed.EditAction;
import unnamed.EditorComposite;
import unnamed.EmptyContentListener;
import unnamed.ItemTreePanel;
import unnamed.NoSelectionPanel;
import unnamed.ItemSession;
import unnamed.ProgressListener;
import unnamed.SaveToolAction;
import unnamed.ValueChangedEvent;
import unnamed.ViewUtils;
import unnamed.WorkbenchActionBarAdvisor;

public class ItemDetailsComposite extends Composite {

	/**
	 * Width hint for computeSize in rebuildDetails; the height is left as SWT.DEFAULT so it
	 * follows the content laid out at this width.
	 */
	private static final int PREFERRED_WIDTH = 250;

	/**
	 * Holds a back reference to this composite; registered with ViewState in initialize and
	 * removed in releaseListeners.
	 */
	ModelListener modelListener = new ModelListener(this);

	/**
	 * Visibility and enabled changes always redraw everything, while start and item-change events
	 * are skipped while ViewState is busy, the state in which the header reads "Edit ...".
	 */
	ProgressListener viewListener = new EmptyContentListener() {
		@Override
		public void onVisibleChanged(boolean value) {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					refreshAll();
				}
			});
		}

		@Override
		public void onStart() {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					refreshUnlessEditing();
				}
			});
		}

		@Override
		public void onItemChanged(ValueChangedEvent event) {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					refreshUnlessEditing();
				}
			});
		}

		@Override
		public void onEnabledChanged(boolean value) {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					refreshAll();
				}
			});
		}
	};

	/**
	 * Settings changes redraw everything, since header icons are built with the formatters opened
	 * from AppSettings.
	 */
	Callback refreshListener = new Callback() {
        public void execute() {
    		EclipseApplication.getInstance().runInBackground(new Runnable() {
    			public void run() {
    				refreshAll();
    			}
    		});
        }
    };

	/**
	 * Recreated by each createContextMenu call after the previous one is disposed, so at most one
	 * manager exists at a time.
	 */
	private MenuManager contextMenuManager;

	/**
	 * These three items are added to toolBarManager in initialize, and updateActions shows or
	 * hides them.
	 */
	private ActionContributionItem editItem = new ActionContributionItem(new EditAction());

	private ActionContributionItem saveItem = new ActionContributionItem(new SaveToolAction());

	private ActionContributionItem cancelItem = new ActionContributionItem(new CancelAction());

	/**
	 * The current child of scrolledComposite, or null before the first rebuild. Package-visible so
	 * ModelListener can compare its read-only flag with ViewState.
	 */
	EditorComposite detailsContent;

	private ScrolledComposite scrolledComposite = null;
	private Composite headerComposite = null;
	private CExLabel titleLabel = null;
	private Label modifiedLabel = null;
	private Label createdLabel = null;
	private ToolBar toolBar = null;
	private ToolBarManager toolBarManager;

	public ItemDetailsComposite(Composite parent, int style) {
		super(parent, style);
		// Registered before any child is built, so disposing the widget always unhooks the
		// listeners from the shared singletons.
		addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent event) {
				releaseListeners();
			}
		});
				
		GridLayout ivjMainLayout = new GridLayout();
		ivjMainLayout.verticalSpacing = 5;
		ivjMainLayout.numColumns = 1;
		ivjMainLayout.marginHeight = 5;
  
		setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // The header is created before the scroll area, so it becomes the first row of the
        // one-column grid and the scroll area the second.
        createHeader();
		setLayout(ivjMainLayout);
        createScrollArea();

	}

	private void createHeader(){
		//  title label data
		GridData titleGridData = new GridData();
		titleGridData.horizontalAlignment = GridData.FILL;
		// Title and toolbar each span two rows of the three-column header grid. Placement follows
		// creation order: title in column 1, modified label in column 2 of row 1, toolbar in
		// column 3, and the created label wraps into column 2 of row 2, under the modified date.
		titleGridData.verticalSpan = 2;
		titleGridData.heightHint = 30;
		titleGridData.grabExcessHorizontalSpace = true;
		
		//  header composite data
		GridData headerGridData = new GridData();
		headerGridData.horizontalAlignment = GridData.FILL;
		
		//  header composite layout
		GridLayout headerCompositeLayout = new GridLayout();
		headerCompositeLayout.numColumns = 3;
		headerCompositeLayout.marginHeight = 0;
		headerCompositeLayout.verticalSpacing = 0;
		headerCompositeLayout.horizontalSpacing = 10;
		headerCompositeLayout.marginWidth = 0;
		
		headerComposite = new Composite(this, SWT.NONE);
		headerComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		headerComposite.setLayout(headerCompositeLayout);
		headerComposite.setLayoutData(headerGridData);

		titleLabel = new CExLabel(headerComposite,SWT.NULL);
		titleLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		titleLabel.setLayoutData(titleGridData);
		titleLabel.setText("CLabel");

		modifiedLabel = new Label(headerComposite,SWT.NULL);
		modifiedLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		modifiedLabel.setToolTipText("Modified");
		modifiedLabel.setText("Label");
		
		createToolBar();
		
		createdLabel = new Label(headerComposite,SWT.NULL);
		createdLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		createdLabel.setToolTipText("Created");
		createdLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
		createdLabel.setText("Label");
	}

	private void createScrollArea() {
		GridData scrollGridData = new org.eclipse.swt.layout.GridData();
		scrollGridData.grabExcessHorizontalSpace = true;
		scrollGridData.horizontalAlignment = GridData.FILL;
		scrollGridData.verticalAlignment = GridData.FILL;
		scrollGridData.grabExcessVerticalSpace = true;

		scrolledComposite = new ScrolledComposite(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setAlwaysShowScrollBars(false);
		scrolledComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		scrolledComposite.setLayoutData(scrollGridData);
		
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		// Each arrow step scrolls ten times the default increment.
		scrolledComposite.getVerticalBar().setIncrement(scrolledComposite.getVerticalBar().getIncrement() * 10);
		
	}
	
	private void createToolBar() {
		GridData toolBarGridData = new GridData();
		toolBarGridData.verticalSpan = 2;

		toolBar = new ToolBar(headerComposite, SWT.FLAT);
		toolBar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		toolBar.setLayoutData(toolBarGridData);
	}

	/**
	 * Title, dates and image stay empty when nothing is selected or a lookup throws, so stale text
	 * from the previous item is cleared rather than kept. A TreeNode selection gets only a type
	 * label and icon, with no dates.
	 */
	final void updateHeader() {
	
		if (isDisposed()) return;
		
		String title = "";
		String modified = "";
		String created = "";
		Image image = null;
		
		Object item = ViewState.getInstance().getSelectedItem(); 

		try {
			ItemSession model = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
	
				if (item != null) {
			    	
			    	DateFormatters formatters = AppSettings.getInstance2().openSession();
			    	
					if (item instanceof TreeNode) {
						title = ViewUtils.getTypeLabel(item, model);
						image = ViewUtils.getItemIcon(item, formatters, model);
						
					} else {
						String type = ViewUtils.getTypeLabel(item, model);
						// Title choice, e.g. for type "Note": a referenceable item gives "New
						// Note"; otherwise "Edit Note" while busy, or "Note" when not.
						if (model.isReferenceable(item)) {
							title = "New " + type;
						} else {
							if (ViewState.getInstance().isBusy()) {
								title = "Edit " + type;
							} else {
								title = type;
							}
						}
			        	// The index value is treated as epoch milliseconds for the modified date.
			        	long modifiedTime = model.getIndex(item);
			        	long createdTime = DatabaseSchema.getCreatedTime(item, model);
	
			        	// Medium date with short time, in the default locale.
			        	DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
						modified =  format.format(new Date(modifiedTime));
						created = format.format(new Date(createdTime));
			        	image = ViewUtils.getItemIcon(item, formatters, model);
					}
				}
			} finally {
				// Paired with the successful acquire above; if acquire itself throws, nothing is
				// released and the catch reports the error.
				EclipseApplication.getDatabase().release();
			}
		} catch (Exception e) {
			EclipseApplication.getInstance().handleError(e);
		}
        
		// Runs after the session is released, using whatever values were set before any error.
		titleLabel.setImage(image);
    	titleLabel.setText(title);
		modifiedLabel.setText(modified);
		createdLabel.setText(created);

		// Lays the header out again, since new text and image change the label sizes.
		headerComposite.layout();
	}
	
	
	/**
	 * Returns null when ViewState is not busy, so a read-only panel gets no context menu.
	 */
	private Menu createContextMenu() {
		if (contextMenuManager != null) {
			contextMenuManager.dispose();
			contextMenuManager = null;
		}
		
		if (ViewState.getInstance().isBusy()) {
			contextMenuManager = new MenuManager ("formViewContextMenuID");
			contextMenuManager.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					// Refilled each time the menu is about to show.
					fillContextMenu();
				}
			});
			return contextMenuManager.createContextMenu(scrolledComposite);
		} else {
			return null;
		}
	}
	
	final void fillContextMenu(){
		// Clearing first keeps repeated openings from stacking duplicate entries.
		contextMenuManager.removeAll();
		contextMenuManager.add(WorkbenchActionBarAdvisor.getInstance().cutAction);
		contextMenuManager.add(WorkbenchActionBarAdvisor.getInstance().copyAction);
		contextMenuManager.add(WorkbenchActionBarAdvisor.getInstance().pasteAction);
		contextMenuManager.add(WorkbenchActionBarAdvisor.getInstance().selectAllAction);
	}
	
	/**
	 * Requires initialize to have created toolBarManager. If canCutSingle throws, the edit item
	 * keeps its previous visibility. Save is enabled by canRefresh but shown only while busy;
	 * cancel is shown only when isBusySingle.
	 */
	public void updateActions(ItemSession model){
		
		ViewState viewState = ViewState.getInstance();
		
		try {
        	editItem.setVisible(viewState.canCutSingle(model));
		} catch (ApplicationException2 e2) {
			EclipseApplication.getInstance().handleError(e2);
		}		
    	saveItem.getAction().setEnabled(viewState.canRefresh(model));
    	saveItem.setVisible(viewState.isBusy());
    	cancelItem.setVisible(viewState.isBusySingle());
    	
    	toolBarManager.update(true);
	}
	
	final void updateDetails() {
		try {
			ItemSession model = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
        	try {
        		rebuildDetails(model);
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (Throwable t) {
			rebuildDetails(null);
			EclipseApplication.getInstance().handleError(t);
		}
	}
	
	private void rebuildDetails(ItemSession model) {
	
		if (isDisposed()) return;
        
		// Disposing first keeps scrolledComposite holding at most one panel.
		if (detailsContent != null) {
			detailsContent.dispose();
        	detailsContent = null;
        	scrolledComposite.setContent(null);
		}
        
		try {
			Object item = ViewState.getInstance().getSelectedItem(); 
            if (model != null) {
            	// An empty selection or a TreeNode gets the NoSelectionPanel instead.
            	if (item != null && !(item instanceof TreeNode)) {
					// The menu is passed to the panel's constructor, so it must exist first; it is
					// null when not busy.
					Menu menu = createContextMenu();
                	detailsContent = new ItemTreePanel(scrolledComposite, menu);
                	scrolledComposite.setContent(detailsContent);
					boolean busy = ViewState.getInstance().isBusy();
					detailsContent.open(item, busy, model);
					// The preferred size at 250 pixels wide also becomes the minimum size, so
					// scroll bars appear once the viewport is smaller than the content.
					Point size = detailsContent.computeSize(PREFERRED_WIDTH, SWT.DEFAULT);
					detailsContent.setSize(size);
					scrolledComposite.setMinSize(size);
					scrolledComposite.layout(true, true);
					// Runs only in busy mode, after sizing and layout are done.
					if (busy) detailsContent.refresh();
            	} else {
                	detailsContent = new NoSelectionPanel(scrolledComposite);
                	scrolledComposite.setContent(detailsContent);
            	}
            }
		} catch (ApplicationException2 e) {
			EclipseApplication.getInstance().handleError(e);
		}
    }
	
    final void refreshActions() {
    	if (isDisposed()) return;
		try {
			ItemSession model = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
        	try {
        		updateActions(model);
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (Throwable t) {
			// Still updates the toolbar, passing a null model.
			updateActions(null);
			EclipseApplication.getInstance().handleError(t);
		}
    }

	void initialize(IFocusService service) {
    	toolBarManager = new ToolBarManager(toolBar);
    	toolBarManager.add(editItem);
    	toolBarManager.add(saveItem);
    	toolBarManager.add(cancelItem);
    	toolBarManager.update(true);
    	EclipseApplication.getDatabase().addListener(viewListener);
    	ViewState.getInstance().addStateListener(modelListener);
    	AppSettings.getInstance2().addListener(refreshListener);
    	// Runs last, since updateActions needs the toolbar manager created above.
    	refreshAll();
	}
    
     @Override
     public boolean setFocus(){
     	// Delegates to the details panel's refresh; returns false when no panel exists.
     	if (detailsContent != null) {
     		detailsContent.refresh();
     		return true;
     	} else {
     		return false;
     	}
     }

	/**
	 * Called from the dispose listener: disposes the context menu manager, unregisters from all
	 * three notifiers, then calls super.dispose.
	 */
	final void releaseListeners() {
		if (contextMenuManager != null) contextMenuManager.dispose();
		AppSettings.getInstance2().removeListener(refreshListener);
		ViewState.getInstance().removeStateListener(modelListener);
		EclipseApplication.getDatabase().removeListener(viewListener);
		super.dispose();
	}

    /**
     * Header first, then details, then toolbar actions; each step opens its own database session.
     */
    final void refreshAll() {
		updateHeader();
		updateDetails();
		refreshActions();
    }

    final void refreshUnlessEditing() {
    	if (! ViewState.getInstance().isBusy()) refreshAll();
    }

    /**
     * Static, so it reaches the composite only through the field set in its constructor.
     */
    public static class ModelListener implements StateListener {

    	final ItemDetailsComposite composite;
    	
    	public ModelListener(ItemDetailsComposite composite) {
    		this.composite = composite;
    	}

		public void onSelectionChanged(Object[] selection) {
    		EclipseApplication.getInstance().runInBackground(new Runnable() {
    			public void run() {
            		composite.refreshAll();
    			}
    		});
		}

		/**
		 * Actions are always refreshed. Header and details are rebuilt only when the panel's
		 * read-only flag matches ViewState's busy flag, e.g. read-only true and busy true means
		 * the panel must switch to edit mode. With no panel, nothing is rebuilt.
		 */
		public void onChanged() {
    		EclipseApplication.getInstance().runInBackground(new Runnable() {
    			public void run() {
            		composite.refreshActions();

    				boolean isModeChanged = false;

    				if (composite.detailsContent != null) {
    					isModeChanged = composite.detailsContent.isReadOnly() != ViewState.getInstance().isBusy();
    				}

    				if (isModeChanged) {
						// edit mode switched: rebuild header and details
    				    composite.updateHeader();
    					composite.updateDetails();
    				}
    			}
    		});
		}

		/**
		 * Parent and selected-object changes are ignored; onSelectionChanged and onReset trigger
		 * the full refresh.
		 */
		public void onParentChanged(Object parent) {
		}

		public void onSelectedChanged(Object selected) {
		}

		public void onReset() {
    		EclipseApplication.getInstance().runInBackground(new Runnable() {
    			public void run() {
            		composite.refreshAll();
    			}
    		});
		}
    }

}
