/*
 * Lays out a folder tree, an item browser and an item details pane side by side in a SashForm. The
 * pane widths persist through one static savedWeights array shared by all instances. When an
 * instance is disposed, its current weights are copied into the array. setFocusService applies the
 * saved array to a new instance. loadWeights and saveWeights move the array from and to an
 * IMemento, so loadWeights has to run before setFocusService for the stored widths to show.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.swt.IFocusService;

public class ThreePaneComposite extends Composite {
	private SashForm sashForm;
	private FolderTreeComposite folderTree;
	private ItemBrowserComposite browser;
	private ItemDetailsComposite details;

	/**
	 * Shared by every instance; null means no stored widths, and new composites keep the equal
	 * split.
	 */
	static int[] savedWeights = null;

	private static final String KEY_PANE2 = "threepane2";
	private static final String KEY_PANE1 = "threepane1";
	private static final String KEY_PANE0 = "threepane0";

	public ThreePaneComposite( Composite parent, int style ) {
		super( parent, style );

		FillLayout fillLayout = new FillLayout( SWT.HORIZONTAL );
		this.setLayout( fillLayout );

		// The three children below are added in order, so weight index 0 is the folder tree, 1 the
		// browser and 2 the details pane.
		this.sashForm = new SashForm( this, SWT.NULL );

		this.folderTree = new FolderTreeComposite( sashForm, SWT.BORDER );
		this.browser = new ItemBrowserComposite( sashForm, SWT.BORDER );
		this.details = new ItemDetailsComposite( sashForm, SWT.BORDER );

		// Default equal split, used until restoreWeights replaces it.
		sashForm.setWeights( new int[] { 1, 1, 1 } );

		// capture the current weights when this composite is disposed
		addDisposeListener( new DisposeListener() {
			/**
			 * Sent when the widget is disposed.
			 * 
			 * @param e
			 *            an event containing information about the dispose
			 */
			public void widgetDisposed( DisposeEvent e ) {
				captureWeights();
			}
		} );

	}

	protected void relayout() {
		// intentionally empty
	}

	/**
	 * Passes the focus service on to the child composites and restores the saved weights.
	 */
	void setFocusService( IFocusService focusService ) {
		// Must be called after construction; the children are initialised with the focus service
		// first, then the saved widths are applied.
		browser.init( focusService );
		details.initialize( focusService );
		folderTree.setupViewer( focusService );

		restoreWeights();

		sashForm.addDisposeListener( new DisposeListener() {
			public void widgetDisposed( DisposeEvent e ) {
				// The listener only unregisters itself when the sash is disposed.
				sashForm.removeDisposeListener( this );
			}
		} );

	}

	void resetWeights() {
		try {
			// Equal thirds; any exception from setWeights is swallowed, so a failed reset leaves
			// the current widths.
			sashForm.setWeights( new int[] { 333, 333, 333 } );
		} catch ( Throwable t ) {
			// ignore layout errors
		}
	}

	// static save/restore saved weights

	static void loadWeights( IMemento memento ) {
		// The array is only published after all three reads succeed. A missing key makes
		// getInteger return null and intValue throw, which clears savedWeights instead of keeping
		// a partial set.
		int[] weights = new int[3];
		try {
			weights[0] = memento.getInteger( KEY_PANE0 ).intValue();
			weights[1] = memento.getInteger( KEY_PANE1 ).intValue();
			weights[2] = memento.getInteger( KEY_PANE2 ).intValue();
			savedWeights = weights;
		} catch ( Throwable t ) {
			savedWeights = null;
		}
	}

	static void saveWeights( IMemento memento ) {
		// With no captured or loaded weights, nothing is written and the memento keeps no pane
		// keys.
		if ( savedWeights != null ) {
			memento.putInteger( KEY_PANE0, savedWeights[0] );
			memento.putInteger( KEY_PANE1, savedWeights[1] );
			memento.putInteger( KEY_PANE2, savedWeights[2] );
		}
	}

	private void restoreWeights() {
		if ( savedWeights != null ) {
			sashForm.setWeights( savedWeights );
		}
	}

	// capture instance weights

	final void captureWeights() {
		// Guards against a dispose callback arriving after the sash is gone or before it was
		// created.
		if ( sashForm == null || sashForm.isDisposed() ) {
			return;
		}
		int[] temp = sashForm.getWeights();
		// Only a three-element result replaces the shared array, which keeps saveWeights' fixed
		// indices 0–2 valid.
		if ( temp.length == 3 ) {
			savedWeights = temp;
		}
	}

	public void focusBrowser() {
		browser.setFocus();
	}

	public void focusFolderTree() {
		folderTree.setFocus();
	}

	Control getFolderTreeControl() {
		return folderTree.getTree();
	}

	Control getBrowserControl() {
		return browser.getTableControl();
	}

}
