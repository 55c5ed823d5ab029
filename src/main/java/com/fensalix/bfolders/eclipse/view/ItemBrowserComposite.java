/*
 * Shows the children of the current ViewState parent in a one-column table, with a banner naming
 * the parent, a tool bar, and a context menu whose entries depend on the selection. Listeners on
 * the database, ViewState and settings hand their events to small task and listener classes, which
 * call back into reload, refreshViewer, setSelectedItems and updateActions. Each read of item data
 * is bracketed by acquiring a session from the database and releasing it in a finally block. The
 * constructor only builds widgets; init must run before any reload or action update, because init
 * creates the tool bar items, label provider, content provider and listeners.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.Callback;
import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.TaskContextFolder;
import com.fensalix.bfolders.base.TodayFolder;
import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.base.ViewState;
import com.fensalix.bfolders.eclipse.Application;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.swt.IFocusService;

import unnamed.AppException;
import unnamed.ApplicationException;
import unnamed.AppSettings;
import unnamed.CommandSource;
import unnamed.DatabaseSchema;
import unnamed.EclipseApplication;
import unnamed.GoUpToolbarAction;
import unnamed.ItemSession;
import unnamed.LocateInFoldersAction;
import unnamed.ProgressListener;
import unnamed.SortToolAction;
import unnamed.ViewUtils;
import unnamed.WorkbenchActionBarAdvisor;

public class ItemBrowserComposite extends Composite {

	/**
	 * Receives ViewState events; registered in init and removed in releaseListeners, like the two
	 * listeners below.
	 */
	ItemBrowserModelListener modelListener = new ItemBrowserModelListener(this);
	Callback settingsListener = new ItemBrowserSettingsListener(this);

	ProgressListener notifyListener = new ItemBrowserContentListener(this);

	/**
	 * Where the last dragOver placed the pointer relative to its row; drop reads it to choose
	 * between dropping inside a row and inserting before or after it.
	 */
	DropDirection dropDirection;

	/**
	 * Created in init, so updateActions must not run before init.
	 */
	ToolBarManager toolBarManager;

	/**
	 * True while code refreshes, re-inputs or re-selects the viewer; the selection listener and
	 * the double-click handler skip events while it is set, so a selection made by code is not
	 * sent back to the application.
	 */
	boolean updating;

	/**
	 * The mouse listeners treat a pointer left of this x as over the row's icon.
	 */
	static final int iconColumnWidth = 26;

	private CExLabel bannerLabel = null;
	private ToolBar toolBar = null;

	private DragSource dragSource;
	private DropTarget dropTarget;

	private ActionContributionItem sortedItem = new ActionContributionItem(new SortToolAction());
	private ActionContributionItem locateItem = new ActionContributionItem(new LocateInFoldersAction());
	private ActionContributionItem goUpItem = new ActionContributionItem(new GoUpToolbarAction());

	/**
	 * Null until init, yet updateActions and fillMenu-driven tool bar updates dereference it.
	 */
	private ActionContributionItem newItem;

	/**
	 * Shows or hides each tool bar item from ViewState answers for one session, and checks the
	 * sort action when hasPositiveCount holds. If the session cannot be acquired, the error is
	 * reported and the tool bar is redrawn with the previous visibility.
	 */
	void updateActions() {
		try {
			ItemSession s = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				newItem.setVisible(ViewState.getInstance().canRelocate(s));
				goUpItem.setVisible(ViewState.getInstance().isParentDifferent(s));
				sortedItem.setVisible(ViewState.getInstance().isNotJournalParent(s));
				sortedItem.getAction().setChecked(ViewState.getInstance().hasPositiveCount(s));
				locateItem.setVisible(ViewState.getInstance().isSingleSelectionInContainer());
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
		}

		toolBarManager.update(true);
	}

	TableViewer tableViewer;
	/**
	 * The table's only column; it is packed after every refresh and input change so its width fits
	 * the current rows.
	 */
	private TableColumn column;

	/**
	 * Creates the tool bar.
	 */
	private void createToolBar() {

		// Only the widget is made here; its ToolBarManager and items are added in init.
		toolBar = new ToolBar(this, SWT.FLAT);
		toolBar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	}

	/**
	 * Set in init to a FancyItemLabelProvider; updateInput casts it back to that type.
	 */
	private IBaseLabelProvider labelProvider;

	private MenuManager contextMenu;

	/**
	 * Rebuilds the menu from scratch each time it is about to show. If no session can be acquired,
	 * the menu is still filled with a null session, and the acquisition error is reported after
	 * any error from that fallback.
	 */
	void fillContextMenu() {
		contextMenu.removeAll();

		try {
			ItemSession s = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				fillMenu(s);
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (AppException e) {
			try {
				fillMenu(null);
			} catch (ApplicationException e2) {
				EclipseApplication.getInstance().handleError(e2);
			}
			EclipseApplication.getInstance().handleError(e);
		}

	}

	/**
	 * Adds groups in a fixed order: the default action; schedule and unschedule; the New submenu
	 * and editRetargetAction; cut, copy and paste; deleteItemAction; the two convert actions; and
	 * locate. A separator goes before a group only when that group adds something and the menu is
	 * already non-empty, so the menu never starts with a separator. For example, with only
	 * canEditSelection true, the menu holds just deleteItemAction with no separator. The session
	 * may be null when this is called from the error path.
	 */
	private void fillMenu(ItemSession session) {
		if (ViewState.getInstance().isSingleSelection()) {
			contextMenu.add(WorkbenchActionBarAdvisor.getInstance().defaultAction);
		}

		{
			boolean canStart = ViewState.getInstance().canStartTask(session);
			boolean canStop = ViewState.getInstance().canStopTask(session);
			if ((canStart || canStop) && contextMenu.getSize() > 0) {
				contextMenu.add(new Separator());
			}

			if (canStart) {
				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().scheduleAction);
			}
			if (canStop) {
				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().unscheduleAction);
			}
		}

		if (ViewState.getInstance().canRelocate(session)) {

			if (contextMenu.getSize() > 0) {
				contextMenu.add(new Separator());
			}

			// The submenu is built anew on each show from ViewUtils.addToolItems; 15 is only the
			// list's starting capacity.
			MenuManager menu = new MenuManager("&New");
			List<IContributionItem> toolItems = new ArrayList<IContributionItem>(15);
			ViewUtils.addToolItems(toolItems);
			for (IContributionItem item : toolItems) {
				menu.add(item);
			}
			contextMenu.add(menu);
		}

		if (ViewState.getInstance().canCutSingle(session)) {
			contextMenu.add(WorkbenchActionBarAdvisor.getInstance().editRetargetAction);
		}

		{
			// Computed first so that the separator is added only if at least one of the three
			// following actions will be.
			boolean operatesOnItems = ViewState.getInstance().canDeleteSelection(session) || ViewState.getInstance().canRemoveSelection(session)
					|| ViewState.getInstance().canMergeSecondary(session);

			if (operatesOnItems) {
				if (contextMenu.getSize() > 0) {
					contextMenu.add(new Separator());
				}
			}

			if (ViewState.getInstance().canDeleteSelection(session)) {
				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().cutAction);
			}
			if (ViewState.getInstance().canRemoveSelection(session)) {
				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().copyAction);
			}
			if (ViewState.getInstance().canMergeSecondary(session)) {
				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().pasteAction);
			}
		}

		{
			if (ViewState.getInstance().canEditSelection(session)) {
				if (contextMenu.getSize() > 0) {
					contextMenu.add(new Separator());
				}

				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().deleteItemAction);
			}

		}
		{
			boolean areAllNotes = ViewState.getInstance().areAllNotes(session);
			boolean areAllFolders = ViewState.getInstance().areAllFolders(session);

			if (areAllNotes || areAllFolders) {
				if (contextMenu.getSize() > 0) {
					contextMenu.add(new Separator());
				}
			}

			if (areAllNotes) {
				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().convertToTaskAction);
			}
			if (areAllFolders) {
				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().convertToTaskListAction);
			}
		}

		{
			if (ViewState.getInstance().isSingleSelectionInContainer()) {
				if (contextMenu.getSize() > 0) {
					contextMenu.add(new Separator());
				}

				contextMenu.add(WorkbenchActionBarAdvisor.getInstance().locateAction);
			}

		}

	}

	/**
	 * The listener refills the menu on every show, so the manager holds no fixed contents.
	 */
	private void createContextMenu() {
		contextMenu = new MenuManager("itemBrowserContextMenuID");
		contextMenu.addMenuListener(new ItemBrowserMenuListener(this));

		// The menu is attached to the table control, so it opens on right-click over the rows.
		Menu menu = contextMenu.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);

	}

	/**
	 * Refreshes rows and labels for the unchanged input, with updating set so that selection
	 * events raised by the refresh are ignored. Any Throwable, including one from acquire, is
	 * reported rather than passed to the caller.
	 */
	void refreshViewer() {
		try {
			EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				updating = true;
				try {
					tableViewer.refresh();
				} finally {
					updating = false;
				}
				column.pack();

			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (Throwable t) {
			EclipseApplication.getInstance().handleError(t);
		}
	}

	/**
	 * Rebuilds the whole view for the current ViewState parent inside one session; the first load,
	 * settings changes and changes to the parent itself all use it.
	 */
	void reload() {

		try {
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {

				updateInput(session);
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (Throwable t) {
			EclipseApplication.getInstance().handleError(t);
		}
	}

	/**
	 * Picks the sorter from the parent's kind, sets the input, restores the selection, toggles
	 * drag and drop, updates the banner and packs the column. The parent may be null, in which
	 * case the viewer is emptied, the banner is hidden and no selection is restored.
	 */
	private void updateInput(ItemSession session) {
		Object parent = ViewState.getInstance().getParent();

		try {
			updating = true;

			try {
				((FancyItemLabelProvider) labelProvider).loadContext();

				// Clearing the input first means the sorter change below refreshes an empty viewer
				// rather than the previous parent's rows.
				tableViewer.setInput(null);
				// A TaskContextFolder or TodayFolder node gets its own sorter, and other TreeNodes
				// get none. A stored item typed jla:Journal always gets JournalSorter. A
				// jla:TaskList, like any other type, is sorted only when hasPositiveCount holds;
				// otherwise its rows appear in the content provider's order.
				ViewerSorter sorter = null;
				if (parent != null) {
					if (parent instanceof TreeNode) {
						if (parent instanceof TaskContextFolder) {
							sorter = new TaskListSorter();
						} else if (parent instanceof TodayFolder) {
							sorter = new TodaySorter();
						}
					} else {
						String typeName = session.getTypeName(parent);
						if ("jla:TaskList".equals(typeName)) {
							if (ViewState.getInstance().hasPositiveCount(session)) {
								sorter = new TaskListSorter();
							}
						} else if ("jla:Journal".equals(typeName)) {
							sorter = new JournalSorter();
						} else {
							if (ViewState.getInstance().hasPositiveCount(session)) {
								sorter = new FolderTreeSorter();
							}
						}
					}
				}

				tableViewer.setSorter(sorter);
				tableViewer.setInput(parent);

			} finally {
				updating = false;
			}

			// Selection is restored only when there is content to select in.
			if (parent != null) {
				setSelectedItems(ViewState.getInstance().getSelectedItems());
			}

			// Drag and drop stays on only while the selected item is the DatabaseSchema.getFolders root.
			if (ViewState.getInstance().getSelected() == DatabaseSchema.getFolders(session)) {
				addDragDrop();
			} else {
				removeDragDrop();
			}

			// With no parent the banner is hidden; otherwise it shows the parent's description and
			// icon, built with formatters from a settings session.
			if (parent == null) {
				bannerLabel.setVisible(false);
			} else {
				bannerLabel.setVisible(true);
				DateFormatters formatters = AppSettings.getInstance2().openSession();
				bannerLabel.setText(ViewUtils.describeItem(parent, formatters, session));
				bannerLabel.setImage(ViewUtils.getItemIcon(parent, formatters, session));
			}

			column.pack();

			if (Application.isGtk) {
				tableViewer.getTable().getParent().layout();
				tableViewer.getTable().getParent().layout();
			}
		} catch (ApplicationException e) {
			EclipseApplication.getInstance().handleError(e);
		}

	}

	/**
	 * Selects the given items and scrolls to reveal them; null clears the selection. The selection
	 * is set only when it differs from the current one, and updating is held so that the selection
	 * listener does not send it back to the application.
	 */
	void setSelectedItems(Object[] items) {

		updating = true;
		try {
			StructuredSelection s = items == null ? new StructuredSelection() : new StructuredSelection(items);
			if (!s.equals(tableViewer.getSelection())) {
				tableViewer.setSelection(s, true);
			}
		} finally {
			updating = false;
		}
	}

	/**
	 * Sets up the viewer, the tool bar and the listeners.
	 */

	void init(IFocusService focusService) {

		// Runs after the constructor because it needs the table. A control has one focus id, the
		// last one added, and the Backspace handler tests for the backspace id.
		focusService.addFocusTracker(tableViewer.getTable(), "com.fensalix.bfolders.eclipse.context.control.browse");
		focusService.addFocusTracker(tableViewer.getTable(), "com.fensalix.bfolders.eclipse.context.control.backspace");

		// The action keeps a reference to this item through setParentItem.
		newItem = new ActionContributionItem(WorkbenchActionBarAdvisor.getInstance().newItemAction);
		WorkbenchActionBarAdvisor.getInstance().newItemAction.setParentItem(newItem);

		// Tool bar order is newItem, locateItem, sortedItem.
		toolBarManager = new ToolBarManager(toolBar);
		toolBarManager.add(newItem);
		toolBarManager.add(locateItem);
		toolBarManager.add(sortedItem);
		toolBarManager.update(true);

		// Providers and listeners are attached before any input is set; the first input arrives
		// from the delayed first-load task.
		ViewUtils.installTableListeners(this.tableViewer.getTable());
		labelProvider = new FancyItemLabelProvider(this.tableViewer.getTable());
		this.tableViewer.setLabelProvider(labelProvider);
		tableViewer.setContentProvider(new ItemBrowserContentProvider());

		tableViewer.getTable().addMouseListener(new ItemBrowserMouseListener(this));

		tableViewer.getTable().addControlListener(new ItemBrowserResizeListener(this));

		tableViewer.getTable().addMouseMoveListener(new ItemBrowserMouseMoveListener(this));

		tableViewer.addSelectionChangedListener(new ItemBrowserSelectionListener(this));

		// Drag and drop starts enabled. updateInput removes it later if the selection is not the
		// DatabaseSchema.getFolders root.
		addDragDrop();

		// Add listeners
		EclipseApplication.getDatabase().addListener(notifyListener);
		ViewState.getInstance().addStateListener(modelListener);
		AppSettings.getInstance2().addListener(settingsListener);

		// The first reload is not run here but handed to runDelayed as an
		// ItemBrowserFirstLoadTask.
		EclipseApplication.getInstance().runDelayed(new ItemBrowserFirstLoadTask(this), 50);

		// Needs tableViewer, which exists only after the constructor has run.
		createContextMenu();
		// Needs newItem and toolBarManager, both created earlier in this method.
		updateActions();
	}

	/**
	 * Drag source and drop target are always created and removed as a pair, so a null dragSource
	 * means neither exists and the call does nothing.
	 */
	private void removeDragDrop() {
		if (dragSource == null) {
			return;
		}

		dragSource.dispose();
		dragSource = null;
		dropTarget.dispose();
		dropTarget = null;
	}

	/**
	 * Returns early if drag and drop is already installed, so repeated calls from updateInput
	 * change nothing. Both ends accept only text transfers and only move operations; the items
	 * themselves travel through the application clipboard set in dragStart.
	 */
	private void addDragDrop() {
		if (dragSource != null) {
			return;
		}

		final Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		final int operations = DND.DROP_MOVE;

		dragSource = new DragSource(tableViewer.getTable(), operations);
		dragSource.setTransfer(types);
		dragSource.addDragListener(new ItemBrowserDragSourceListener(this));

		dropTarget = new DropTarget(tableViewer.getTable(), operations);
		dropTarget.setTransfer(types);
		dropTarget.addDropListener(new ItemBrowserDropTargetListener(this));
	}

	/**
	 * Unregisters the three listeners added in init; the dispose listener calls this.
	 */
	void releaseListeners() {
		EclipseApplication.getDatabase().removeListener(notifyListener);
		AppSettings.getInstance2().removeListener(settingsListener);
		ViewState.getInstance().removeStateListener(modelListener);
		super.dispose();
	}

	/**
	 * Focus goes to the table, so the focus trackers registered on it in init see this composite's
	 * focus.
	 */
	@Override
	public boolean setFocus() {
		return tableViewer.getControl().setFocus();
	}

	Control getTableControl() {
		return tableViewer.getTable();
	}

	/**
	 * Lays out a two-column grid: the banner label and the tool bar share the first row, and a
	 * bordered composite holding the table spans both columns below and grabs the remaining space.
	 */
	public ItemBrowserComposite(Composite parent, int style) {
		super(parent, style);
		this.addDisposeListener(new ItemBrowserDisposeListener(this));

		GridData gridData3 = new GridData();
		gridData3.heightHint = 30;
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginHeight = 5;
		gridLayout1.verticalSpacing = 5;
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		bannerLabel = new CExLabel(this, SWT.WRAP);
		bannerLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.BANNER_FONT));
		bannerLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		bannerLabel.setLayoutData(gridData3);
		bannerLabel.setText("Label");
		this.setLayout(gridLayout1);
		createToolBar();
		Composite c1 = new Composite(this, SWT.BORDER);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 2;
		gridData.verticalAlignment = SWT.FILL;
		c1.setLayoutData(gridData);

		// Create the table viewer/table
		TableColumnLayout l = new TableColumnLayout();
		c1.setLayout(l);
		// SWT.MULTI allows several rows to be selected; the selection listener passes the whole
		// selection to the application.
		tableViewer = new TableViewer(c1, SWT.MULTI);
		Table table = this.tableViewer.getTable();

		// Add the first column
		column = new TableColumn(table, SWT.NONE);
		column.setResizable(false);
		// Weight 1 with a minimum width of 20, not resizable, so the single column takes the whole
		// table width.
		l.setColumnData(column, new ColumnWeightData(1, 20, false));
		column.setText("New Column");

	}
}
