/*
 * Builds the SWT widgets of a record form inside an EditorComposite. populate asks the model for a
 * TypeSection, gathers and filters its field sections, then lays them out either as one tab per
 * section in a TabFolder or stacked in a two-column label/value grid with optional headers.
 * buildField routes each field by its kind to a builder. When readOnly is set, the builder makes
 * plain Text widgets, combos or date pickers; otherwise it makes non-editable StyledText with
 * search highlighting. Either way the widget is wrapped in a FieldControl that is added to the
 * pair's item. The first control of each tab, or of the whole page, is kept as widget data so
 * activate can focus it, which relies on populate having run first.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Application;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * readOnly and searchPattern, used by every builder, are inherited fields; the constructor hands
 * the container's model to the superclass, and no widgets exist until populate is called.
 */
public class RecordFormPage extends AbstractFieldProvider {

	static final String PASS_GEN_SETTINGS_KEY = "passGenSettings";

	/**
	 * heightHint in pixels for long-text fields: 120 when readOnly is set, 60 otherwise.
	 */
	private static final int MULTI_LINE_HEIGHT = 120;
	private static final int SINGLE_LINE_HEIGHT = 60;

	/**
	 * These images are created once, when the class loads, on the display current at that moment,
	 * and are shared by every instance. Display.getCurrent() is only non-null on a UI thread, so
	 * the class must first be loaded there.
	 */
	private static final Image MAP_ICON = new Image( Display.getCurrent(),
			RecordFormPage.class
					.getResourceAsStream( "/com/fensalix/bfolders/eclipse/forms/Flag Green 16 n p.png" ) );

	private static final Image VIEW_ICON = new Image( Display.getCurrent(),
			RecordFormPage.class
					.getResourceAsStream( "/com/fensalix/bfolders/eclipse/forms/View 16 n p.png" ) );

	private static final Image OPTIONS_ICON = new Image( Display.getCurrent(),
			RecordFormPage.class
					.getResourceAsStream( "/com/fensalix/bfolders/eclipse/forms/options_aw_16.png" ) );

	private static final Image GENERATE_ICON = new Image( Display.getCurrent(),
			RecordFormPage.class
					.getResourceAsStream( "/com/fensalix/bfolders/eclipse/forms/Wizard 16 n p.png" ) );
	static final Color LIGHT_BLUE_COLOR = new Color( Display.getCurrent(), 224, 240, 255 );

	/**
	 * Set by populate and read by addSection and focusFirstControl to decide whether controls live
	 * in tabs or directly in the container.
	 */
	private boolean tabbed;
	/**
	 * Serves both as the source of the model and as the parent of every widget built here.
	 */
	private EditorComposite container;
	private TabFolder tabFolder;
	/**
	 * May be null; it is attached to field controls only when readOnly is set and it is non-null.
	 */
	private Menu menu;

	/**
	 * Stores settings only; the widget tree is built later by populate.
	 */
	public RecordFormPage( EditorComposite container, boolean readOnly, Menu menu ) {
		super( container.model, EclipseApplication.getInstance() );
		this.container = container;
		this.readOnly = readOnly;
		this.menu = menu;
	}

	/**
	 * Each of these listener instances is created once per page and the same instance is added to
	 * every control in attachListeners.
	 */
	FocusListener focusListener = new FocusRefreshListener( this );

	KeyListener keyListener = new KeyRefreshListener( this );

	MouseListener mouseListener = new MouseRefreshListener( this );

	MouseWheelListener mouseWheelListener = new MouseWheelRefreshListener( this );

	/**
	 * Builds the whole form for one session; tabFolder and tabbed are only valid after this has
	 * run.
	 */
	public void populate( ItemSession session ) {
		// Refreshed first so every builder below highlights against the current search pattern.
		updateSearchPattern();

		TypeSection step = container.getModel().addNamedEntry( session );
		TypeDefinition typeDef = TypeRegistry.find( step.getName() ).getDefinition();

		// Each list element is an ItemHolder section, filtered for this session before the layout
		// is chosen.
		List list = getFields( typeDef, step );
		filterFields( list, session );
		// Tabs need both the setting and more than one section: with the setting on and a single
		// section, the plain grid layout is used.
		tabbed = useTabs() && list.size() > 1;

		if ( tabbed ) {
			container.setLayout( new GridLayout() );
			tabFolder = new TabFolder( container, SWT.NONE );
			// On Cocoa and GTK the tab folder is forced white; INHERIT_DEFAULT lets child widgets
			// use that background unless they set their own.
			if ( Application.isCocoa || Application.isGtk ) {
				tabFolder.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WHITE ) );
				tabFolder.setBackgroundMode( SWT.INHERIT_DEFAULT );
			}
			tabFolder.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
			tabFolder.addSelectionListener( new ActivateListener( this ) );

			if ( Application.isCocoa || Application.isGtk ) {
				container.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WHITE ) );
				container.setBackgroundMode( SWT.INHERIT_DEFAULT );
			}
		}
		else {
			// Two columns hold caption/label on the left and value on the right; this branch sets
			// a white background on every platform.
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.horizontalSpacing = 10;
			container.setLayout( layout );

			container.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WHITE ) );
			container.setBackgroundMode( SWT.INHERIT_DEFAULT );
		}

		// Only the first section is flagged, so it gets no spacer before its header and its first
		// control becomes the page's focus target.
		for ( int i = 0; i < list.size(); i++ ) {
			addSection( (ItemHolder)list.get( i ), i == 0, typeDef, session );
		}

		// Must come after all sections are built, because it only walks the container's children
		// that exist at this point.
		attachListeners();
	}

	/**
	 * Reads the global setting on every populate rather than caching it.
	 */
	private boolean useTabs() {
		return AppSettings.getInstance2().shouldAlwaysUseTabbedLayout();
	}

	/**
	 * Places one section either as a new tab with its own two-column composite, or directly in the
	 * container, optionally preceded by a spacer and a header.
	 */
	private void addSection( ItemHolder section, boolean first, TypeDefinition typeDef, ItemSession session ) {

		if ( tabbed ) {
			TabItem item = new TabItem( tabFolder, SWT.NONE );

			// The root section's tab is titled from the type definition; other tabs use the owning
			// field's name and kind. A null icon leaves the tab without an image.
			if ( section.isRoot() ) {
				item.setText( typeDef.title );

				Image icon = ItemIcons.iconFor( typeDef.cellType );
				if ( icon != null ) {
					item.setImage( icon );
				}
			}
			else {
				item.setText( section.owner.name );

				Image icon = ItemIcons.iconFor( section.owner.kind );
				if ( icon != null ) {
					item.setImage( icon );
				}
			}

			// Each tab gets its own grid composite mirroring the non-tabbed layout, so the field
			// builders work the same way in both modes.
			Composite control = new Composite( tabFolder, SWT.NONE );
			if ( Application.isCocoa || Application.isGtk ) {
				control.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WHITE ) );
				control.setBackgroundMode( SWT.INHERIT_DEFAULT );
			}

			item.setControl( control );

			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.horizontalSpacing = 10;
			control.setLayout( layout );

			// the tab remembers its first control so it can be focused later
			item.setData( buildControls( section, control, session ) );
		}
		else {

			// Rule: the root section never gets a header. With readOnly set, every other section
			// does; otherwise only sections whose owner has flag set.
			boolean showHeader;

			if ( readOnly ) {
				showHeader = !section.isRoot();
			}
			else {
				showHeader = !section.isRoot() && section.owner.flag;
			}

			// The spacer separates a header from the section above it, so it is skipped for the
			// first section.
			if ( showHeader && !first ) {
				addSpacer( container );
			}

			if ( showHeader ) {
				addHeader( section.owner, container );
			}

			Control field = buildControls( section, container, session );

			// Only the first section's first control is stored; if that section has no fields the
			// stored value is null and nothing will be focused.
			if ( first ) {
				container.setData( field );
			}
		}
	}

	/**
	 * With tabs, takes the control stored on the currently selected tab; otherwise the one stored
	 * on the container. A null value, from a section without fields, leaves focus unchanged.
	 */
	final void focusFirstControl() {
		Control control;
		if ( tabbed ) {
			control = (Control)tabFolder.getItem( tabFolder.getSelectionIndex() ).getData();
		}
		else {
			control = (Control)container.getData();
		}
		if ( control != null ) {
			control.setFocus();
		}
	}

	/**
	 * Builds every field of a section in list order and returns the first control built, or null
	 * when the section has no children.
	 */
	private Control buildControls( ItemHolder section, Composite parent, ItemSession session ) {
		Control focus = null;
		List children = section.children;
		for ( Iterator iterator = children.iterator(); iterator.hasNext(); ) {
			ContextPair pair = (ContextPair)iterator.next();

			Control control = buildField( pair, parent, session );
			if ( focus == null ) {
				focus = control;
			}
			// With readOnly set and a menu supplied, every field control shares that one menu, and
			// a listener on menu detection is added alongside it.
			if ( readOnly && menu != null ) {
				control.setMenu( menu );
				control.addMenuDetectListener( new MenuFocusListener( this ) );
			}
		}

		return focus;
	}

	/**
	 * fillFieldInfo fills the ShellPart (kind, title, label flag, style, key and so on) that the
	 * chosen builder lays out in parent.
	 */
	private Control buildField( ContextPair pair, Composite parent, ItemSession session ) {
		FieldSpec field = pair.node;

		ShellPart part = new ShellPart();
		part.composite = parent;
		fillFieldInfo( part, field, session );

		FieldControl fieldControl = null;

		// With readOnly set, a CustomProperty field always gets the compound editor, whatever its
		// kind.
		if ( readOnly && ( field instanceof CustomProperty ) ) {
			fieldControl = buildCompoundField( part );
		}
		else {
			switch ( part.kind ) {
			case LONG_TEXT:
				fieldControl = buildLongTextField( part );
				break;
			// TEXT, TITLE and PERSON_NAME share the same builder; PASSWORD and SECRET_NUMBER share
			// the secret builder.
			case TEXT:
				fieldControl = buildTextField( part );
				break;
			case TITLE:
				fieldControl = buildTextField( part );
				break;
			case PERSON_NAME:
				fieldControl = buildTextField( part );
				break;
			case URI_UNC:
				fieldControl = buildLinkField( part, ClickMode.URL );
				break;
			case PASSWORD:
			case SECRET_NUMBER:
				fieldControl = buildSecretField( part );
				break;
			case MAILING_ADDRESS:
				fieldControl = buildMapField( part );
				break;
			case PHONE:
				fieldControl = buildLinkField( part, ClickMode.TEL );
				break;
			case EMAIL:
				fieldControl = buildLinkField( part, ClickMode.EMAIL );
				break;
			case TASK_STATUS:
				fieldControl = buildStatusCombo( part );
				break;
			case TASK_PRIORITY:
				fieldControl = buildPriorityCombo( part );
				break;
			case TASK_CONTEXT:
				fieldControl = buildContextField( part, session );
				break;
			case START_DATE:
				fieldControl = buildDateField( part, true );
				break;
			case END_DATE:
				fieldControl = buildDateField( part, false );
				break;
			case TASK_REPEAT:
				fieldControl = buildRepeatCombo( part );
				break;
			case DATE_AND_TIME:
				fieldControl = buildDateTimeField( part );
				break;
			}
		}

		// Runs after the builder so it can extend the tooltip that createStyledText already set.
		if ( !readOnly ) {
			addCopyMenu( fieldControl.getControl(), part );
		}

		// The FieldControl is registered with the pair's item before the main widget is returned
		// for focus tracking.
		pair.item.addChild( fieldControl );

		return fieldControl.getControl();
	}

	/**
	 * Adds a header row: a label with the field's name and optional kind icon, followed by a
	 * horizontal separator, both spanning the two grid columns.
	 */
	private void addHeader( TypedField flag, Composite parent ) {
		GridData labelData = new GridData();
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = SWT.FILL;
		labelData.horizontalSpan = 2;

		CLabel label = new CLabel( parent, SWT.NONE );

		label.setText( flag.name );
		label.setLayoutData( labelData );

		Image icon = ItemIcons.iconFor( flag.kind );
		if ( icon != null ) {
			label.setImage( icon );
		}

		Label sep = new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL );
		sep.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, true, false, 2, 1 ) );
	}

	/**
	 * A blank label 10 pixels high spanning both columns, used only to separate sections.
	 */
	private void addSpacer( Composite parent ) {
		Label spacer = new Label( parent, SWT.NONE );
		GridData spacerData = new GridData( SWT.FILL, SWT.BEGINNING, true, false, 2, 1 );
		spacerData.heightHint = 10;
		spacer.setLayoutData( spacerData );
	}

	/**
	 * With readOnly set: caption, then a Text plus a Generate button whose listener receives that
	 * Text. Otherwise: an optional label, a highlighted StyledText, and a View button only when
	 * part.viewable is set.
	 */
	private FieldControl buildSecretField( ShellPart part ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			GridData layoutData = new GridData();
			layoutData.grabExcessHorizontalSpace = true;
			layoutData.horizontalAlignment = SWT.FILL;
			layoutData.verticalAlignment = SWT.FILL;
			layoutData.grabExcessVerticalSpace = false;
			layoutData.horizontalSpan = 1;

			Composite box = new Composite( part.composite, SWT.NONE );
			box.setLayoutData( layoutData );

			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			box.setLayout( layout );

			Text text = new Text( box, SWT.BORDER | SWT.FLAT );
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;
			text.setLayoutData( data );

			Button button = new Button( box, SWT.FLAT );
			button.setImage( GENERATE_ICON );
			button.setToolTipText( "Generate" );
			button.addSelectionListener( new PassGenButtonListener( this, part, text ) );

			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
		else {

			Label label = createLabel( part, part.composite );
			boolean hasLabel = label != null;

			GridData layoutData = new GridData();
			layoutData.grabExcessHorizontalSpace = true;
			layoutData.horizontalAlignment = SWT.FILL;
			layoutData.verticalAlignment = SWT.FILL;
			layoutData.grabExcessVerticalSpace = false;
			// Without a label the box takes both columns; e.g. hasLabel false gives span 2, so the
			// value starts at the left edge.
			layoutData.horizontalSpan = hasLabel ? 1 : 2;

			Composite box = new Composite( part.composite, SWT.NONE );
			box.setLayoutData( layoutData );

			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			box.setLayout( layout );

			GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, false );
			StyledText text = createStyledText( part, box );
			StyledTextHighlighter.applyHighlighting( text, searchPattern, false );
			// Replaces the layout data createStyledText set, so inside the two-column box the text
			// always takes one cell, beside the optional View button.
			text.setLayoutData( gridData );

			if ( part.viewable ) {
				Button button = new Button( box, SWT.FLAT );
				button.setImage( VIEW_ICON );
				button.setToolTipText( "View" );
				button.addSelectionListener( new ValueFetchListener( this, part ) );
			}

			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * Makes a non-editable StyledText with the title as tooltip and a font chosen by style; it
	 * spans both columns when there is no label, so it fills the label's cell.
	 */
	private StyledText createStyledText( ShellPart part, Composite parent ) {
		StyledText text = new StyledText( parent, SWT.NONE );
		text.setToolTipText( part.title );
		text.setFont( fontFor( part.style ) );
		text.setEditable( false );
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalSpan = part.hasLabel ? 1 : 2;
		text.setLayoutData( gridData );
		return text;
	}

	/**
	 * getChildren returns only direct children. In tabbed mode that is the TabFolder alone; in
	 * grid mode it is each label and field, but not widgets nested inside boxes.
	 */
	private void attachListeners() {
		Control[] controls = container.getChildren();
		for ( Control control : controls ) {
			control.addFocusListener( focusListener );
			control.addKeyListener( keyListener );
			control.addMouseListener( mouseListener );
			control.addMouseWheelListener( mouseWheelListener );
		}
	}

	/**
	 * Appends a copy hint to any existing tooltip. For example, "Email" becomes
	 * "Email\nRight-Click to Copy to Clipboard", and a null tooltip becomes the hint alone. It
	 * then wires hover and menu-detect handling for the part.
	 */
	private void addCopyMenu( Control control, ShellPart part ) {

		String toolTip = control.getToolTipText();
		toolTip = ( toolTip == null ) ? "" : toolTip + "\n";
		toolTip += "Right-Click to Copy to Clipboard";
		control.setToolTipText( toolTip );

		control.addMouseTrackListener( new HoverHighlightListener( this, part ) );

		control.addListener( SWT.MenuDetect, new CopySelectionListener( this, control, part ) );
	}

	/**
	 * The click mode only affects highlighting in the non-readOnly branch; with readOnly set,
	 * every mode gets the same plain Text.
	 */
	private FieldControl buildLinkField( ShellPart part, ClickMode mode ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			Text text = new Text( part.composite, SWT.BORDER | SWT.FLAT );
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;
			text.setLayoutData( data );

			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
		else {

			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlightingFor( text, searchPattern, mode );

			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * NORMAL maps to null, which makes setFont fall back to the widget's default font; the other
	 * fonts come from the shared JFace registry.
	 */
	private Font fontFor( Emphasis style ) {
		switch ( style ) {
		case NORMAL:
			return null;
		case EMPHASIZED:
			return JFaceResources.getFontRegistry().getItalic( JFaceResources.DIALOG_FONT );
		case STRONG:
			return JFaceResources.getFontRegistry().getBold( JFaceResources.BANNER_FONT );
		}

		return null;
	}

	private Font dialogFont() {
		return JFaceResources.getFontRegistry().get( JFaceResources.DIALOG_FONT );
	}

	Color labelForeground() {
		return null;
	}

	/**
	 * With readOnly set: a box holding an options button, a Text 70 pixels wide for the property
	 * and a ":" caption fills the left cell, and the value Text fills the right; the property Text
	 * and button go into the FieldControl. Otherwise the label is passed as the extra part.
	 */
	private FieldControl buildCompoundField( ShellPart part ) {

		if ( readOnly ) {

			GridData data = new GridData();
			data.widthHint = 70;

			Composite box = new Composite( part.composite, SWT.NONE );

			GridLayout layout = new GridLayout();
			layout.numColumns = 3;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.horizontalSpacing = 10;
			box.setLayout( layout );

			Button button = new Button( box, SWT.FLAT );
			button.setImage( OPTIONS_ICON );

			Text prop = new Text( box, SWT.BORDER | SWT.FLAT );
			prop.setLayoutData( data );

			Label caption = new Label( box, SWT.NONE );
			caption.setText( ":" );

			Text text = new Text( part.composite, SWT.BORDER | SWT.FLAT );
			GridData data2 = new GridData();
			data2.grabExcessHorizontalSpace = true;
			data2.horizontalAlignment = SWT.FILL;
			text.setLayoutData( data2 );

			return new FieldControl( part.key, part.viewable, text, prop, button, part.field );
		}
		else {

			Label label = createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, searchPattern, false );

			return new FieldControl( part.key, part.viewable, text, label, null, part.field );
		}
	}

	/**
	 * This builder and the date, priority, repeat, status and context builders pass a null pattern
	 * in their StyledText branch, so search matches are not highlighted in these fields.
	 */
	private FieldControl buildDateTimeField( ShellPart part ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;

			DateTimePanel time = new DateTimePanel( part.composite, SWT.NONE );
			time.setLayoutData( data );

			return new FieldControl( part.key, part.viewable, time, null, null, part.field );
		}
		else {
			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, null, false );
			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * The start flag is true for START_DATE and false for END_DATE and is only passed on to
	 * OptionalDatePicker.
	 */
	private FieldControl buildDateField( ShellPart part, boolean start ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;

			OptionalDatePicker date = new OptionalDatePicker( part.composite, SWT.NONE, start );
			date.setLayoutData( data );

			return new FieldControl( part.key, part.viewable, date, null, null, part.field );
		}
		else {
			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, null, false );
			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * The SWT.READ_ONLY combo limits the choice to the listed values. With no label provider set,
	 * JFace's default one shows each value's toString().
	 */
	private FieldControl buildPriorityCombo( ShellPart part ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			ComboViewer cv = new ComboViewer( part.composite, SWT.READ_ONLY );
			cv.setContentProvider( new ArrayContentProvider() );
			cv.setInput( Priority.getAll() );

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;
			cv.getCombo().setLayoutData( data );

			return new FieldControl( part.key, part.viewable, cv, null, null, part.field );
		}
		else {
			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, null, false );
			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * Same layout as the priority combo, filled from RepeatRule.getAll().
	 */
	private FieldControl buildRepeatCombo( ShellPart part ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			ComboViewer cv = new ComboViewer( part.composite, SWT.READ_ONLY );
			cv.setContentProvider( new ArrayContentProvider() );
			cv.setInput( RepeatRule.getAll() );

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;
			cv.getCombo().setLayoutData( data );

			return new FieldControl( part.key, part.viewable, cv, null, null, part.field );
		}
		else {
			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, null, false );
			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * Same layout as the priority combo, filled from TaskStatus.getAll().
	 */
	private FieldControl buildStatusCombo( ShellPart part ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			ComboViewer cv = new ComboViewer( part.composite, SWT.READ_ONLY );
			cv.setContentProvider( new ArrayContentProvider() );
			cv.setInput( TaskStatus.getAll() );

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;
			cv.getCombo().setLayoutData( data );

			return new FieldControl( part.key, part.viewable, cv, null, null, part.field );
		}
		else {
			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, null, false );
			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * With readOnly set, the right cell holds a context combo beside a "+" button 40 pixels wide;
	 * the button's listener receives the combo viewer.
	 */
	private FieldControl buildContextField( ShellPart part, ItemSession session ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			Composite box = new Composite( part.composite, SWT.NONE );
			box.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );

			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.horizontalSpacing = 5;
			box.setLayout( layout );

			ComboViewer context = new ComboViewer( box, SWT.READ_ONLY );
			context.getCombo().setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
			context.setContentProvider( new ArrayContentProvider() );
			context.setLabelProvider( new ContextLabelProvider() );
			fillContextCombo( context, session );

			Button button = new Button( box, SWT.NONE );
			GridData data = new GridData();
			data.widthHint = 40;
			button.setLayoutData( data );
			button.setToolTipText( "Create new context" );
			button.setText( "+" );
			button.addSelectionListener( new ViewerSelectionListener( this, part, context ) );

			return new FieldControl( part.key, part.viewable, context, null, null, part.field );
		}
		else {
			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, null, false );
			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * Package-visible so other classes in the package can repopulate the combo. It inserts into
	 * the list DatabaseSchema returns, so that list must support add. For example, three stored
	 * contexts give four combo entries.
	 */
	void fillContextCombo( ComboViewer viewer, ItemSession session ) {
		List list = DatabaseSchema.listTaskContexts( session );
		// first entry stands for "no context"
		list.add( 0, Guid.empty() );
		viewer.setInput( list );
	}

	private FieldControl buildTextField( ShellPart part ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			Text text = new Text( part.composite, SWT.BORDER | SWT.FLAT );
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;
			text.setLayoutData( data );

			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
		else {
			createLabel( part, part.composite );
			StyledText text = createStyledText( part, part.composite );
			StyledTextHighlighter.applyHighlighting( text, searchPattern, false );
			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * Returns null when the part has no label; buildSecretField uses that to widen its box to both
	 * columns.
	 */
	private Label createLabel( ShellPart part, Composite parent ) {

		if ( part.hasLabel ) {
			Label label = new Label( parent, SWT.NONE );
			label.setText( part.title + ":" );
			label.setFont( dialogFont() );
			// labelForeground() returns null, and setForeground(null) leaves the label's default
			// foreground color.
			label.setForeground( labelForeground() );
			return label;
		}

		return null;
	}

	/**
	 * Always creates the label, even with a null title, so it fills the left grid cell and the
	 * value stays in the right column.
	 */
	private void addCaption( ShellPart part, Composite parent ) {
		Label caption = new Label( parent, SWT.NONE );
		if ( part.title != null ) {
			caption.setText( part.title + ":" );
		}
	}

	/**
	 * The title label has no colon, is centered and spans both columns. The text area also spans
	 * both columns and grabs vertical space. With readOnly set it stays editable and has no
	 * tooltip; otherwise it is made non-editable and gets the title as tooltip.
	 */
	private FieldControl buildLongTextField( ShellPart part ) {
		if ( part.hasLabel ) {
			Label label = new Label( part.composite, SWT.NONE );
			label.setText( part.title );
			GridData labelData = new GridData();
			labelData.horizontalAlignment = GridData.CENTER;
			labelData.horizontalSpan = 2;
			label.setLayoutData( labelData );
		}

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 2;
		data.heightHint = readOnly ? MULTI_LINE_HEIGHT : SINGLE_LINE_HEIGHT;

		int style = SWT.BORDER | SWT.V_SCROLL;

		StyledText text = new StyledText( part.composite, style );
		text.setLayoutData( data );

		if ( readOnly ) {
			StyledTextHighlighter.applyHighlighting( text, searchPattern, true );
		}
		else {
			text.setEditable( false );
			text.setToolTipText( part.title );
			StyledTextHighlighter.applyHighlighting( text, searchPattern, true );
		}

		return new FieldControl( part.key, part.viewable, text, null, null, part.field );
	}

	/**
	 * With readOnly set: a caption and a multi-line Text 50 pixels high. Otherwise no label is
	 * created; a box spanning both columns holds a non-editable StyledText and a View on map
	 * button.
	 */
	private FieldControl buildMapField( ShellPart part ) {

		if ( readOnly ) {

			addCaption( part, part.composite );

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;

			Text address = new Text( part.composite, SWT.BORDER | SWT.FLAT | SWT.MULTI );
			data.heightHint = 50;
			address.setLayoutData( data );

			return new FieldControl( part.key, part.viewable, address, null, null, part.field );
		}
		else {

			GridData layoutData = new GridData();
			layoutData.grabExcessHorizontalSpace = true;
			layoutData.horizontalAlignment = SWT.FILL;
			layoutData.verticalAlignment = SWT.FILL;
			layoutData.grabExcessVerticalSpace = false;
			layoutData.horizontalSpan = 2;

			Composite box = new Composite( part.composite, SWT.NONE );
			box.setLayoutData( layoutData );

			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			box.setLayout( layout );

			GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, false );
			StyledText text = new StyledText( box, SWT.NONE );
			text.setLayoutData( gridData );
			text.setToolTipText( part.title );
			text.setEditable( false );

			Button button = new Button( box, SWT.FLAT );
			button.setImage( MAP_ICON );
			button.setToolTipText( "View on map" );
			button.addSelectionListener( new ViewOnMapListener( this, part ) );
			StyledTextHighlighter.applyHighlighting( text, searchPattern, false );

			return new FieldControl( part.key, part.viewable, text, null, null, part.field );
		}
	}

	/**
	 * Public entry that only moves focus to the first control of the current tab or page.
	 */
	public void activate() {
		focusFirstControl();
	}
}
