package com.fensalix.bfolders.eclipse.view;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.swt.IFocusService;

import unnamed.CopyAction;
import unnamed.CutAction;
import unnamed.DefaultAction;
import unnamed.DeleteAction;
import unnamed.EclipseApplication;
import unnamed.EditRetargetAction;
import unnamed.GoBackAction;
import unnamed.PasteAction;
import unnamed.SelectAllAction;

/**
 * The main view: the folder tree, the item list and the item details, or the unlock pane while
 * the database is locked. It handles the Edit and navigation commands for the folder tree when
 * the tree has the focus, and for the items otherwise.
 */
public class MainView extends ViewPart {

	private Composite parent;
	private ThreePaneComposite threePane;
	private UnlockDatabaseComposite unlockPane;

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			ThreePaneComposite.loadWeights(memento);
		}
	}

	@Override
	public void saveState(IMemento memento) {
		if (threePane != null && !threePane.isDisposed()) {
			threePane.captureWeights();
		}
		ThreePaneComposite.saveWeights(memento);
	}

	@Override
	public void createPartControl(Composite parent) {
		this.parent = parent;
		parent.setLayout(new FillLayout());

		IActionBars bars = getViewSite().getActionBars();
		bars.setGlobalActionHandler(CutAction.CUT_ID, new Handler() {
			void runForFolder() { app().cutFolder(); }
			void runForItems() { app().cut(); }
		});
		bars.setGlobalActionHandler(CopyAction.COPY_ID, new Handler() {
			void runForFolder() { app().copyFolder(); }
			void runForItems() { app().copy(); }
		});
		bars.setGlobalActionHandler(PasteAction.PASTE_ACTION_ID, new Handler() {
			void runForItems() { app().paste(false); }
		});
		bars.setGlobalActionHandler(DeleteAction.DELETE_ID, new Handler() {
			void runForFolder() { app().deleteFolder(); }
			void runForItems() { app().confirmDelete(); }
		});
		bars.setGlobalActionHandler(EditRetargetAction.ACTION_ID, new Handler() {
			void runForFolder() { app().editFolder(); }
			void runForItems() { app().editItem(); }
		});
		bars.setGlobalActionHandler(SelectAllAction.SELECT_ALL_ID, new Handler() {
			void runForItems() { app().selectChildren(); }
		});
		bars.setGlobalActionHandler(DefaultAction.DEFAULT_ACTION_ID, new Handler() {
			void runForItems() { app().openSelectedItem(); }
		});
		bars.setGlobalActionHandler(GoBackAction.actionId, new Handler() {
			void runForItems() { app().goBack(); }
		});
		bars.updateActionBars();
	}

	private static EclipseApplication app() {
		return EclipseApplication.getInstance();
	}

	/**
	 * A command handler that runs the folder variant while the folder tree has the focus.
	 */
	private abstract class Handler extends Action {
		@Override
		public void run() {
			if (threePane != null && !threePane.isDisposed()
					&& threePane.getFolderTreeControl().isFocusControl()) {
				runForFolder();
			} else {
				runForItems();
			}
		}

		void runForFolder() {
			runForItems();
		}

		abstract void runForItems();
	}

	public void showThreePane() {
		if (threePane != null && !threePane.isDisposed()) {
			return;
		}
		disposePanes();
		threePane = new ThreePaneComposite(parent, SWT.NONE);
		threePane.setFocusService((IFocusService) getSite().getService(IFocusService.class));
		parent.layout();
	}

	public void showUnlockPane() {
		if (unlockPane != null && !unlockPane.isDisposed()) {
			return;
		}
		disposePanes();
		unlockPane = new UnlockDatabaseComposite(parent, SWT.NONE);
		unlockPane.initialize();
		parent.layout();
		unlockPane.setFocus();
	}

	/**
	 * The focus leaves the old pane before it is disposed, so that no setFocus reaches a pane
	 * being disposed.
	 */
	private void disposePanes() {
		Composite old = threePane != null ? threePane : unlockPane;
		threePane = null;
		unlockPane = null;
		if (old != null) {
			old.setVisible(false);
			old.dispose();
		}
	}

	/**
	 * Back to the default layout of the three panes.
	 */
	public void reloadPane() {
		if (threePane != null && !threePane.isDisposed()) {
			threePane.resetWeights();
		}
	}

	/**
	 * After a search or an edit, the item list takes the focus.
	 */
	public void refreshPane() {
		if (threePane != null && !threePane.isDisposed()) {
			threePane.focusBrowser();
		}
	}

	@Override
	public void setFocus() {
		if (threePane != null && !threePane.isDisposed()) {
			threePane.focusFolderTree();
		} else if (unlockPane != null && !unlockPane.isDisposed()) {
			unlockPane.setFocus();
		}
	}
}
