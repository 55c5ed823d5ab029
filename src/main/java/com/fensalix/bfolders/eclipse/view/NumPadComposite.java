/*
 * Builds a touch-style keypad of image buttons for the digits plus DELETE and ENTER buttons, and
 * reports each press to registered listeners as a character. Every button's selection and
 * default-selection callbacks call pressKey with a fixed char ('0'–'9', '\b' for DELETE, '\r' for
 * ENTER). pressKey passes it to fireKeyEvent, which wraps it in a single KeyEvent and hands that
 * to each NumPadListener in the order they were added. DELETE and ENTER each sit inside a coloured
 * holder composite whose FillLayout margin leaves a coloured frame around the button. applyTheme
 * then adjusts those frames and backgrounds for GTK or Cocoa.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.eclipse.Application;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import unnamed.UiResources;

public class NumPadComposite extends Composite {

	/**
	 * Immutable event carrying the keypad as its source and the character pressed, which can be a
	 * digit, '\b' or '\r'.
	 */
	public static class KeyEvent extends EventObject {
		private final char key;

		public KeyEvent( Object source, char key ) {
			super( source );
			this.key = key;
		}

		public char getKey() {
			return key;
		}
	}

	/**
	 * Callback for keypad presses; onKey runs once per press for each registration of the
	 * listener.
	 */
	public interface NumPadListener {
		public void onKey( KeyEvent e );
	}

	/**
	 * Listeners in registration order; duplicates are allowed, so a listener added twice gets
	 * every key twice, and remove drops one occurrence.
	 */
	private List listeners = new ArrayList( 1 );

	public void addNumPadListener( NumPadListener listener ) {
		listeners.add( listener );
	}

	public void removeNumPadListener( NumPadListener listener ) {
		listeners.remove( listener );
	}

	/**
	 * Entry point for every button and for any code that wants to simulate a press; it follows the
	 * same path as a real click.
	 */
	protected void pressKey( char c ) {
		fireKeyEvent( c );
	}

	/**
	 * One KeyEvent instance is shared by all listeners; a listener that throws stops delivery to
	 * those after it, and adding or removing listeners inside onKey makes the ArrayList iterator
	 * throw ConcurrentModificationException.
	 */
	private void fireKeyEvent( final char c ) {
		KeyEvent e = new KeyEvent( this, c );

		for ( Iterator i = listeners.iterator(); i.hasNext(); ) {
			NumPadListener l = (NumPadListener) i.next();
			l.onKey( e );
		}

	}

	/**
	 * Kept as a field so applyTheme can reset its background after construction.
	 */
	private Button deleteButton;

	private Button enterButton;

	/**
	 * Held so applyTheme can change the frame margins after the holder composite is built.
	 */
	private FillLayout enterLayout;

	private FillLayout deleteLayout;

	/**
	 * Create the composite
	 * 
	 * @param parent
	 * @param style
	 */
	public NumPadComposite( Composite parent, int style ) {
		super( parent, style );

		// Three columns with no margins: the twelve cells fill row by row in creation order,
		// giving 1-2-3, 4-5-6, 7-8-9 and then DELETE-0-ENTER, so reordering the creation steps
		// below moves the keys.
		GridLayout layout = new GridLayout( 3, false );
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout( layout );

		Button num1Button = new Button( this, SWT.NONE );
		// Digit buttons keep their natural width, sit left and centred in their cell, and get a
		// 50-pixel height hint so every row is the same height.
		GridData num1ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num1ButtonGridData.heightHint = 50;
		num1Button.setLayoutData( num1ButtonGridData );
		// Both callbacks send the same key, so a click and a default selection each produce one
		// key event.
		num1Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '1' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '1' );
			}

		} );
		
		// The digit is shown as an image loaded as a classpath resource relative to this class,
		// not as button text.
		num1Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num1.png" ) );

		Button num2Button = new Button( this, SWT.NONE );
		GridData num2ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num2ButtonGridData.heightHint = 50;
		num2Button.setLayoutData( num2ButtonGridData );
		num2Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '2' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '2' );
			}

		} );
		
		num2Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num2.png" ) );

		Button num3Button = new Button( this, SWT.NONE );
		GridData num3ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num3ButtonGridData.heightHint = 50;
		num3Button.setLayoutData( num3ButtonGridData );
		num3Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '3' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '3' );
			}

		} );
		
		num3Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num3.png" ) );

		Button num4Button = new Button( this, SWT.NONE );
		GridData num4ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num4ButtonGridData.heightHint = 50;
		num4Button.setLayoutData( num4ButtonGridData );
		num4Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '4' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '4' );
			}

		} );
		
		num4Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num4.png" ) );

		Button num5Button = new Button( this, SWT.NONE );
		GridData num5ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num5ButtonGridData.heightHint = 50;
		num5Button.setLayoutData( num5ButtonGridData );
		num5Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '5' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '5' );
			}

		} );
		
		num5Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num5.png" ) );

		Button num6Button = new Button( this, SWT.NONE );
		GridData num6ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num6ButtonGridData.heightHint = 50;
		num6Button.setLayoutData( num6ButtonGridData );
		num6Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '6' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '6' );
			}

		} );
		
		num6Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num6.png" ) );

		Button num7Button = new Button( this, SWT.NONE );
		GridData num7ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num7ButtonGridData.heightHint = 50;
		num7Button.setLayoutData( num7ButtonGridData );
		num7Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '7' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '7' );
			}

		} );
		
		num7Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num7.png" ) );

		Button num8Button = new Button( this, SWT.NONE );
		GridData num8ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num8ButtonGridData.heightHint = 50;
		num8Button.setLayoutData( num8ButtonGridData );
		num8Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '8' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '8' );
			}

		} );
		
		num8Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num8.png" ) );

		Button num9Button = new Button( this, SWT.NONE );
		GridData num9ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num9ButtonGridData.heightHint = 50;
		num9Button.setLayoutData( num9ButtonGridData );
		num9Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '9' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '9' );
			}

		} );
		
		num9Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num9.png" ) );

		// Holder for DELETE: its red background shows through the 1-pixel FillLayout margin as a
		// frame around the button.
		Composite deleteComposite = new Composite( this, SWT.NONE );
		deleteComposite.setBackground( UiResources.getColor( SWT.COLOR_RED ) );
		this.deleteLayout = new FillLayout( SWT.HORIZONTAL );
		this.deleteLayout.marginWidth = 1;
		this.deleteLayout.marginHeight = 1;
		deleteComposite.setLayout( deleteLayout );

		// FILL in both directions stretches the holder to the full cell, unlike the left-aligned
		// digit buttons, and the 50-pixel height hint matches the digit rows.
		GridData deleteCompositeGridData = new GridData( SWT.FILL, SWT.FILL, false, false, 1, 1 );
		deleteCompositeGridData.heightHint = 50;
		deleteComposite.setLayoutData( deleteCompositeGridData );

		// Parented to the holder rather than the keypad, so it takes no grid cell of its own and
		// is sized by the FillLayout.
		this.deleteButton = new Button( deleteComposite, SWT.NONE );
		deleteButton.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				// Backspace character signals DELETE to listeners.
				pressKey( '\b' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '\b' );
			}
		} );

		deleteButton.setBackground( UiResources.getColor( SWT.COLOR_RED ) );
		deleteButton.setText( "DELETE" );

		// Created between DELETE and ENTER so that 0 lands in the middle column of the last row.
		Button num0Button = new Button( this, SWT.NONE );
		GridData num0ButtonGridData = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		num0ButtonGridData.heightHint = 50;
		num0Button.setLayoutData( num0ButtonGridData );
		num0Button.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				pressKey( '0' );
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey( '0' );
			}

		} );
		
		num0Button.setImage( UiResources.getImage( NumPadComposite.class, "/com/fensalix/bfolders/eclipse/view/num0.png" ) );

		// Holder for ENTER, built like the DELETE holder but with a dark green frame.
		Composite enterComposite = new Composite( this, SWT.NONE );
		GridData enterCompositeGridData = new GridData( SWT.FILL, SWT.FILL, false, false, 1, 1 );
		enterCompositeGridData.heightHint = 50;
		enterComposite.setLayoutData( enterCompositeGridData );
		enterComposite.setBackground( UiResources.getColor( SWT.COLOR_DARK_GREEN ) );
		this.enterLayout = new FillLayout( SWT.HORIZONTAL );
		this.enterLayout.marginWidth = 1;
		this.enterLayout.marginHeight = 1;
		enterComposite.setLayout( enterLayout );

		this.enterButton = new Button( enterComposite, SWT.NONE );
		enterButton.addSelectionListener( new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				// Carriage return signals ENTER to listeners.
				pressKey('\r');
			}

			public void widgetSelected( SelectionEvent e ) {
				pressKey('\r');
			}
		} );

		enterButton.setBackground( UiResources.getColor( SWT.COLOR_DARK_GREEN ) );
		enterButton.setText( "ENTER" );
		// Must run last, because it dereferences both buttons and both holder layouts, which are
		// only assigned above.
		applyTheme();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * On GTK, button backgrounds are cleared to the platform default and the frame is widened to 2
	 * pixels; on Cocoa, backgrounds are cleared and the frame removed (margin 0). On any other
	 * platform, the red/green backgrounds and 1-pixel frames set in the constructor remain.
	 */
	private void applyTheme() {
		if ( Application.isGtk ) {
			deleteButton.setBackground( null );
			enterButton.setBackground( null );
			
			enterLayout.marginWidth = 2;
			enterLayout.marginHeight = 2;
	
			deleteLayout.marginWidth = 2;
			deleteLayout.marginHeight = 2;
		} else if ( Application.isCocoa ) {
			deleteButton.setBackground( null );
			enterButton.setBackground( null );
			
			enterLayout.marginWidth = 0;
			enterLayout.marginHeight = 0;
	
			deleteLayout.marginWidth = 0;
			deleteLayout.marginHeight = 0;
		}
	}


}
