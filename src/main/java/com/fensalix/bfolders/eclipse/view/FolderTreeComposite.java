/*
 * A composite that shows the folders in a single-column tree viewer and keeps that tree in step
 * with the shared ViewState and with database events. ViewState and database listeners queue work
 * through runInBackground: a full rebuild, a refresh, an expansion update, or a refresh of action
 * states. Each of these acquires the database with UI_UPDATING, sets suppressEvents while it
 * changes the tree, and releases the database in a finally block. User selection, open and expand
 * or collapse events go back to EclipseApplication. Drag and drop is active only while the
 * selected context is the folders root. setupViewer must run once after construction, before the
 * tree has providers or content.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.StateListener;
import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.base.ViewState;
import com.fensalix.bfolders.eclipse.Application;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.swt.IFocusService;

import unnamed.AppException;
import unnamed.ApplicationException2;
import unnamed.CommandSource;
import unnamed.DatabaseSchema;
import unnamed.EclipseApplication;
import unnamed.EmptyContentListener;
import unnamed.FolderType;
import unnamed.ValueAccessor;
import unnamed.ItemSession;
import unnamed.ProgressListener;
import unnamed.TaskType;
import unnamed.UiResources;
import unnamed.ValueChangedEvent;
import unnamed.ViewUtils;
import unnamed.WorkbenchActionBarAdvisor;

public class FolderTreeComposite extends Composite {

	/**
	 * Handles database events. onStart refreshes the whole tree. onItemChanged checks event.name
	 * against fixed names: one name refreshes the tree, one syncs the expanded state of
	 * event.value, status fields refresh the tree, and any other name updates only the label of
	 * event.value.
	 */
	private ProgressListener sessionListener = new EmptyContentListener() {
		public void onStart() {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					refreshTree();					
				}				
			});
		}
		
		public void onItemChanged(final ValueChangedEvent event) {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					if ("jla:sb".equals(event.name)) {
						refreshTree();
					} else if ("jla:cl".equals(event.name)) {
						// This branch acquires its own session because updateExpandedState needs
						// one. suppressEvents is set so the tree listeners skip any expansion
						// events that the change causes, and the stored state is not written back
						// through setFolderCollapsed.
						try {
							ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
							try {
								suppressEvents = true;
								try {
									updateExpandedState(session, event.value);
								} finally {
									suppressEvents = false;
								}
							} finally {
								// release runs only if acquire succeeded, because acquire sits
								// outside this try; a failing acquire goes straight to
								// handleError.
								EclipseApplication.getDatabase().release();
							}
						} catch(Exception ex) {
							EclipseApplication.getInstance().handleError(ex);
						}
	
					} else if (TaskType.isStatusField(event.name)) {
						refreshTree();
					} else {
						// update with null properties refreshes the label and image of that one
						// element without re-reading its children.
						treeViewer.update(event.value, null);
					}
				}				
			});
		}
				
	};
	
	/**
	 * Reacts to ViewState changes. A changed selection list is ignored here. A new parent is
	 * selected in the tree, a general change recomputes the action states, and both a reset and a
	 * new selected context rebuild the tree from scratch.
	 */
	private StateListener dataListener = new StateListener() {

		public void onSelectionChanged(Object[] selections) {				
		}

		public void onParentChanged(final Object parent) {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					selectElement(parent);
				}
			});
		}
		
		public void onChanged() {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					updateActionStates();
				}
			});
		}

		public void onReset() {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					reloadTree();
				}
			});
		}

		public void onSelectedChanged(Object selected) {
			EclipseApplication.getInstance().runInBackground(new Runnable() {
				public void run() {
					reloadTree();
				}
			});
		}
		
	};
	
	/**
	 * These actions are enabled or disabled only by updateActionStates. fillContextMenu adds the
	 * actions held by WorkbenchActionBarAdvisor, not these fields.
	 */
	IAction newFolderAction = new Action() {
		public void run() {
			EclipseApplication.getInstance().createItem("jla:Folder");
		}
	};
	
	IAction openAction = new Action() {
		public void run() {
			EclipseApplication.getInstance().openSelectedItem();
		}
	};
	
	IAction cutAction = new Action() {
		public void run() {
			EclipseApplication.getInstance().cutFolder();
		}
	};

	IAction copyAction = new Action() {
		public void run() {
			EclipseApplication.getInstance().copyFolder();
		}
	};

	IAction pasteAction = new Action() {
		public void run() {
			EclipseApplication.getInstance().paste(false);
		}
	};

	IAction deleteAction = new Action() {
		public void run() {
			EclipseApplication.getInstance().deleteFolder();
		}
	};

	IAction goBackAction = new Action() {
		public void run() {
			EclipseApplication.getInstance().goBack();
		}
	};
	
	/**
	 * dragSource and dropTarget are created together and disposed together, so both are either
	 * null or both are set; the install and uninstall methods test only dragSource.
	 */
	private DragSource dragSource;

	private DropTarget dropTarget;

	/**
	 * The tree viewer showing the folders.
	 */
	TreeViewer treeViewer;

	/**
	 * A context menu that provides the actions for a list of elements
	 */
	private MenuManager contextMenu;
	
	private Tree tree = null;
	
	/**
	 * Set by dragOver on every hover over an item and read by drop, so a drop uses the zone from
	 * the last dragOver.
	 */
	DropDirection dropDirection;

	/**
	 * This is true while this class changes the tree itself. The selection and expansion listeners
	 * in setupViewer ignore events during that time, so programmatic refreshes, selections and
	 * expansions are never written back through showFolder or setFolderCollapsed.
	 */
	boolean suppressEvents;
	
	/**
	 * Builds only the widgets. The tree sits in an inner panel with a TreeColumnLayout, so its
	 * single column gets weight 1 with a minimum of 20 pixels, fills the panel width and cannot be
	 * resized by the user. The dispose listener ties cleanup to the widget's disposal.
	 */
	public FolderTreeComposite(Composite parent, int style) {
		super(parent, style);
		
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent disposeEvent) {
				cleanup();
			}
		});

		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		// Display.getCurrent returns null off the UI thread, so the composite must be built on the
		// UI thread.
		setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		setLayout(gl);
		
		Composite treePanel = new Composite(this, SWT.NONE);
		treePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		TreeColumnLayout tcl = new TreeColumnLayout();
		treePanel.setLayout(tcl);
		
		treeViewer = new TreeViewer(treePanel, SWT.FULL_SELECTION);
		tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		tree.setBackground(UiResources.getColor(245, 245, 245));

		TreeColumn tvc = new TreeColumn(tree, SWT.NONE);
		tvc.setWidth(100);
		tvc.setText("New Column");
        tcl.setColumnData(tvc, new ColumnWeightData(1,20,false));
	}
		
	/**
	 * Re-reads the content and labels of the whole tree while keeping the current input. The
	 * session that acquire returns is not used; the acquire and release pair only brackets the
	 * refresh. Any Throwable, not just AppException, is routed to handleError.
	 */
	final void refreshTree() {
		try {
			EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				suppressEvents = true;
				try {
					treeViewer.refresh();
				} finally {
					suppressEvents = false;
				}
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (Throwable ex) {
			EclipseApplication.getInstance().handleError(ex);
		}
	}

	/**
	 * Only AppException is caught here; other exceptions from rebuildTree propagate to the caller.
	 */
	final void reloadTree() {
		try {
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				rebuildTree(session);
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (AppException ex) {
			EclipseApplication.getInstance().handleError(ex);
		}
	}
	
	/**
	 * Runs entirely under suppressEvents, so the input reset, expansion and reselection below
	 * never reach showFolder or setFolderCollapsed. The input is cleared first, so that swapping
	 * the sorter does not re-sort the old contents. A TreeNode context keeps the content
	 * provider's order; any other context is sorted by FolderTreeSorter. Expansion comes before
	 * reselecting the parent, and drag and drop is then turned on only for the folders root.
	 */
	private void rebuildTree(ItemSession session) {
		suppressEvents = true;
		try {
			treeViewer.setInput(null);
	
			Object selected = ViewState.getInstance().getSelected();
			if (selected instanceof TreeNode) {
				treeViewer.setSorter(null);
			} else {
				treeViewer.setSorter(new FolderTreeSorter());
			}
	
			Object parent = ViewState.getInstance().getParent();
	
			treeViewer.setInput(new Object()); // dummy
	
			expandTree(session);
	
			selectElement(parent);
			
			if (selected == DatabaseSchema.getFolders(session)) {
				installDragAndDrop();
			} else {
				uninstallDragAndDrop();
			}

		} finally {
			suppressEvents = false;
		}
	}
	

	/**
	 * In the root context each folder's stored closed flag decides its expansion; in any other
	 * context every branch is opened. If the root and the selection are both null, the equality
	 * holds and the null check leaves the tree unexpanded.
	 */
	private void expandTree(ItemSession session) {
		
		// Under the root context, follow each item's collapsed state
		Object root = DatabaseSchema.getFolders(session); 
		if(root == ViewState.getInstance().getSelected()) {
			if (root != null)
				expandRecursively(session, root);
		} else {
			// open up all branches if not root
			treeViewer.expandAll();
		}
	}
	
	/**
	 * Walks depth first, setting each element's expansion before its children, and descends only
	 * into children that the current strategy accepts. Each level catches its own
	 * ApplicationException2, so a failure inside one child's subtree does not stop that child's
	 * siblings. A failure at this level, from the iterator or the strategy, ends the loop for this
	 * level.
	 */
	private void expandRecursively(ItemSession session, Object element) {
		try {
			updateExpandedState(session, element);
	
			ValueAccessor it = session.getChildIterator(element);
			while(it.isEnabled()) {
					
				Object next = it.getValue();
				
				if (ViewState.getInstance().getStrategy().accepts(next, session)) {
					expandRecursively(session, next);
				}
			}
		} catch (ApplicationException2 e) {
			EclipseApplication.getInstance().handleError(e);
		}
	}
	
	/**
	 * Calls setExpandedState only when the viewer's state differs from the stored one. For
	 * example, a closed folder that is already collapsed is left alone. Callers set suppressEvents
	 * around this method.
	 */
	final void updateExpandedState(ItemSession session, Object element) {
		boolean collapsed = FolderType.isClosed(session, element);
		boolean expanded = !collapsed;
		
		if (treeViewer.getExpandedState(element) != expanded) {
			treeViewer.setExpandedState(element, expanded);
		}
	}

	
    
	private void uninstallDragAndDrop() {
		if (dragSource == null) return;
		dragSource.dispose();
		dragSource = null;
		dropTarget.dispose();
		dropTarget = null;
	}

	/**
	 * Does nothing if already installed. Drag and drop uses a TextTransfer with moves only. The
	 * text payload is a fixed string, and the dragged folder itself is passed through
	 * EclipseApplication.setClipboard in dragStart.
	 */
	private void installDragAndDrop() {
		
		if (dragSource != null) return;
			
		Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
		int operations = DND.DROP_MOVE;
		
		dragSource = new DragSource(treeViewer.getTree(), operations);
        dragSource.setTransfer(types);
		dragSource.addDragListener(new DragSourceListener () {
			// Takes the folder under the press point, or the ViewState parent if no row is there.
			// The root folder is refused. Anything else becomes the single clipboard entry.
			public void dragStart(DragSourceEvent event) {
				
				try {
					ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
					try {
						// On GTK the drag starts before the press selects its row: drag the pressed one.
						TreeItem pressed = treeViewer.getTree().getItem(new Point(event.x, event.y));
						Object folder = pressed == null ? ViewState.getInstance().getParent() : pressed.getData();
						// Top level folders cannot be dragged
						if (folder == DatabaseSchema.getFolders(session)) {
							event.doit = false;
						} else {
							event.doit = true;
							// force single selection
							EclipseApplication.getInstance().setClipboard(new Object[]{ folder });
						}
					} finally {
						EclipseApplication.getDatabase().release();
					}
				} catch (AppException e) {
					EclipseApplication.getInstance().handleError(e);
				}
			}
			// The drop side checks only that data is non-null, so the fixed text is enough to mark
			// a drop as coming from this tree.
			public void dragSetData (DragSourceEvent event) {
				// Provide the data of the requested type.
				event.data = "B-Folders";
			}
			public void dragFinished(DragSourceEvent event) {
			}
		});
        
        dropTarget = new DropTarget(treeViewer.getTree(), operations);
		dropTarget.setTransfer(types);
		dropTarget.addDropListener (new DropTargetAdapter() {
            // Resets the lock timer on each hover, then splits the hovered row into thirds by
            // mapping the display point into tree coordinates. With bounds.y 40 and height 18, a y
            // below 46 is BEFORE, above 52 is AFTER, and 46 to 52 is INSIDE, using integer
            // division. BEFORE and AFTER are checked with canPasteInto, INSIDE with canPasteItem.
            public void dragOver(DropTargetEvent event) {
            	
            	EclipseApplication.getInstance().resetLockTimer();
            	
            	boolean allowDrop = false;
            	
            	TreeItem treeItem = (TreeItem)event.item;
				if (treeItem != null) {
            	
					try {
						ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);

						try {							
							Object target = treeItem.getData();        

							event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
							
							if (event.item != null) {
								// Passing null as the source control maps from display
								// coordinates, which is how a DropTargetEvent reports x and y.
								Point pt = Display.getCurrent().map(null, treeViewer.getTree(), event.x, event.y);
								Rectangle bounds = treeItem.getBounds();

								if (pt.y < bounds.y + bounds.height / 3) {
									dropDirection = DropDirection.BEFORE;									
									allowDrop = ViewState.getInstance().canPasteInto(target, session);
								} else if (pt.y > bounds.y + 2*bounds.height / 3) {
									dropDirection = DropDirection.AFTER;
									allowDrop = ViewState.getInstance().canPasteInto(target, session);
								} else {
									dropDirection = DropDirection.INSIDE;
									allowDrop = ViewState.getInstance().canPasteItem(target, session);
								}
								
							}
							
						} finally {
							EclipseApplication.getDatabase().release();
						}
					} catch (AppException e) {
						// Abort it
					}
				}						
				// Adds the insert or select marker for the computed zone on top of the scroll and
				// expand feedback; a refused hover clears all feedback.
				if (allowDrop) {
					switch(dropDirection) {
						case BEFORE:
							event.feedback |= DND.FEEDBACK_INSERT_BEFORE;
							break;
						case AFTER:
							event.feedback |= DND.FEEDBACK_INSERT_AFTER;
							break;
						case INSIDE:
							event.feedback |= DND.FEEDBACK_SELECT;
							break;
					}
					event.detail = DND.DROP_MOVE;
				} else {
					event.detail = DND.DROP_NONE;
					event.feedback = DND.FEEDBACK_NONE;
				}
			}

			// A drop INSIDE a row drops the items into that element; BEFORE or AFTER calls
			// copyItems with true for BEFORE. A drop with no row under it does nothing.
			public void drop(DropTargetEvent event) {
				
				if (event.data == null) {
					event.detail = DND.DROP_NONE;
					return;
				}
										
				TreeItem treeItem = (TreeItem)event.item;
				if (treeItem == null ) {
					return;
				}
				
				Object element = treeItem.getData();
				if (dropDirection == DropDirection.INSIDE)
					EclipseApplication.getInstance().dropItemsInto(element);
				else
					EclipseApplication.getInstance().copyItems(element, dropDirection == DropDirection.BEFORE); 
			}
		});
		
	}
		
	/**
	 * Must run once before any content appears. setUseHashlookup is set before reloadTree gives
	 * the viewer its input, as JFace requires. Listeners are registered only after the providers
	 * are in place, then the context menu is built, the first rebuild runs and the action states
	 * are computed.
	 */
	void setupViewer(IFocusService focusService) {
		// The browse context is always registered. The backspace focus context, added last so
		// that it is the tree's id, only when Application.isCocoa is set.
		focusService.addFocusTracker(tree, "com.fensalix.bfolders.eclipse.context.control.browse");
		if (Application.isCocoa) {
		 	focusService.addFocusTracker(tree, "com.fensalix.bfolders.eclipse.context.control.backspace");
		}
    
		treeViewer.setContentProvider(new FolderTreeContentProvider());
		treeViewer.setLabelProvider(new FancyItemLabelProvider(tree));

		treeViewer.setUseHashlookup(true);

		// Listen to the tree for selection changes to change the selected item.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Selections made by selectElement or by a rebuild are ignored here, so only user
				// selections reach showFolder.
				if (suppressEvents) return;
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                final Object selected = selection.getFirstElement();
                
                final Object parent = ViewState.getInstance().getSelected();
                
                EclipseApplication.getInstance().showFolder(parent, selected);
			}
		});

		// Opening an item, for example by double-click, goes through the application's
		// toggleFolderCollapsed rather than changing the viewer directly.
		treeViewer.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				EclipseApplication.getInstance().toggleFolderCollapsed();
			}
		});
		
		// Collapsing calls setFolderCollapsed with true and expanding calls it with false. The call
		// is deferred with runLater and is skipped while suppressEvents is set.
		treeViewer.addTreeListener(new ITreeViewerListener() {				
			public void treeCollapsed(TreeExpansionEvent event) {
				if (!suppressEvents) {
					final Object element = event.getElement();
					EclipseApplication.getInstance().runLater(new Runnable() {
						public void run() {
							EclipseApplication.getInstance().setFolderCollapsed(element, true);						
						}
					});
				}
			}
			public void treeExpanded(TreeExpansionEvent event) {
				if (!suppressEvents) {
					final Object element = event.getElement();
					EclipseApplication.getInstance().runLater(new Runnable() {
						public void run() {
							EclipseApplication.getInstance().setFolderCollapsed(element, false);						
						}						
					});
				}
			}
		});
				
		// Both registrations are undone in cleanup, which runs on disposal.
		ViewState.getInstance().addStateListener(dataListener);
		EclipseApplication.getDatabase().addListener(sessionListener);
		
		createContextMenu();
		reloadTree();
		updateActionStates();
	}

	/**
	 * Rebuilt from scratch each time the menu is about to show, from the current ViewState and
	 * session. A separator is added only when the menu already has items, so the menu never starts
	 * with one. For example, if only delete is allowed, the menu holds just the delete action.
	 */
	final void fillContextMenu() {
		
		contextMenu.removeAll();
		
		try {
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
	
				if (ViewState.getInstance().isNotRootSelected(session)) {
					// The New submenu is filled from ViewUtils.addToolItems and appears only when
					// a non-root item is selected; 15 is only a capacity hint for the list.
					final MenuManager newContextMenuManager = new MenuManager("&New");
					List<IContributionItem> items = new ArrayList<IContributionItem>(15);
					ViewUtils.addToolItems(items);
					for (IContributionItem i : items)
						newContextMenuManager.add(i);
					
					contextMenu.add(newContextMenuManager);
				}
				
				if (ViewState.getInstance().canCreateFolder(session)) {
					contextMenu.add(WorkbenchActionBarAdvisor.getInstance().newFolderAction);
				}
				
				// A separator goes before the cut, copy and paste group only if at least one of
				// those three actions will follow.
				if (ViewState.getInstance().canMoveToParent(session) || 
					ViewState.getInstance().canLinkParent(session) || 
					ViewState.getInstance().canMergeSecondary(session)) {
					
					if (contextMenu.getSize() > 0)
						contextMenu.add(new Separator());
				}
				
				if (ViewState.getInstance().canMoveToParent(session))
					contextMenu.add(WorkbenchActionBarAdvisor.getInstance().cutAction);
	
				if (ViewState.getInstance().canLinkParent(session))
					contextMenu.add(WorkbenchActionBarAdvisor.getInstance().copyAction);
							
				if (ViewState.getInstance().canMergeSecondary(session))
					contextMenu.add(WorkbenchActionBarAdvisor.getInstance().pasteAction);
	
				if (ViewState.getInstance().canAttachParent(session)) {
					if (contextMenu.getSize() > 0)
						contextMenu.add(new Separator());
					contextMenu.add(WorkbenchActionBarAdvisor.getInstance().deleteItemAction);
				}
				
				// The task list group gets one shared separator: reset tasks when the item is a
				// task list parent, and delete completed when it is in a task list.
				boolean itemInList = ViewState.getInstance().isInTaskList(session);
				boolean itemIsList = ViewState.getInstance().isTaskListParent(session);
				
				if ((itemInList || itemIsList) && contextMenu.getSize() > 0) {
					contextMenu.add(new Separator());
				}

				if(itemIsList) {
					contextMenu.add(WorkbenchActionBarAdvisor.getInstance().resetTasksAction);
				}
				if(itemInList) {
					contextMenu.add(WorkbenchActionBarAdvisor.getInstance().deleteCompletedAction);
				}

			} finally {
				EclipseApplication.getDatabase().release();
			}
			
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
		}
		
	}
	
	/**
	 * The menu starts empty; menuAboutToShow calls fillContextMenu, which clears and refills it on
	 * each display.
	 */
	private void createContextMenu() {
			
		contextMenu = new MenuManager("folderTreeContextMenuID");
		contextMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu();
			}
		});
		// Create menu.
		Menu menu = contextMenu.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		
	}		
	
	/**
	 * Removes both listeners so ViewState and the database stop queueing work for this composite
	 * once it is disposed.
	 */
	public void cleanup() {
		ViewState.getInstance().removeStateListener(dataListener);
		EclipseApplication.getDatabase().removeListener(sessionListener);
		
		super.dispose();
	}
	
	/**
	 * Sends focus to the tree itself, the control that setupViewer registered with the focus
	 * service.
	 */
	@Override
	public boolean setFocus() {
		return tree.setFocus();
	}

	/**
	 * Compares by reference with the first selected element and does nothing on a match. null
	 * clears the selection. The selection is revealed, and suppressEvents keeps this programmatic
	 * change from reaching showFolder.
	 */
	protected void selectElement(Object element) {
		if (((IStructuredSelection)treeViewer.getSelection()).getFirstElement() != element) {
			suppressEvents = true;
			try {
				IStructuredSelection ss;
				if (element == null)
					ss = new StructuredSelection();
				else
					ss = new StructuredSelection(element);
				treeViewer.setSelection(ss, true);
			} finally {
				suppressEvents = false;
			}
		}
		
	}
	
	/**
	 * Recomputes every action's enabled state from ViewState. Only openAction and goBackAction are
	 * decided without the session.
	 */
	final void updateActionStates() {
		try {
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				newFolderAction.setEnabled(ViewState.getInstance().canCreateFolder(session));
				
				openAction.setEnabled(ViewState.getInstance().isSingleSelection());
				
				cutAction.setEnabled(ViewState.getInstance().canMoveToParent(session));
				copyAction.setEnabled(ViewState.getInstance().canLinkParent(session));
				pasteAction.setEnabled(ViewState.getInstance().canMergeSecondary(session));
				deleteAction.setEnabled(ViewState.getInstance().canAttachParent(session));
				
				goBackAction.setEnabled(ViewState.getInstance().hasHistory());
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
		}		
	}

	Tree getTree() {
		return tree;
	}
	
}
