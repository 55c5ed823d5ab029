/*
 * Shows a dialog in which the user picks a character encoding from the charsets the platform
 * offers, with the default charset preselected. The combo viewer is built in createDialogArea and
 * filled in create. After the dialog closes, getCharset returns whatever selectedCharset holds.
 */
package unnamed;

import java.nio.charset.Charset;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class CharsetChooserDialog extends TitleAreaDialog {
	private ComboViewer comboViewer;
	private Combo combo;
	/**
	 * Null until something assigns it; getCharset returns it as is.
	 */
	Charset selectedCharset;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public CharsetChooserDialog(Shell parentShell) {
		super(parentShell);
		// Starts as cancel, so a dialog closed without pressing OK reports CANCEL_ID.
		setReturnCode(IDialogConstants.CANCEL_ID);
		setHelpAvailable(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Specify the character encoding of the file.");
		setTitle("Character encoding");
		Control control = super.createDialogArea(parent);
		
		// The parent area from super.createDialogArea is a Composite, so the cast holds; the new
		// container sits below the title area.
		final Composite container = new Composite ((Composite) control, SWT.NULL);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		comboViewer = new ComboViewer(container, SWT.READ_ONLY);
		combo = comboViewer.getCombo();
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		gridData.widthHint = 150;
		gridData.minimumWidth = 1;
		combo.setLayoutData(gridData);
		
		final Link link = new Link (container, SWT.NONE);
		link.addSelectionListener(new CharsetHelpListener(this));
		link.setText("<a>Character encoding information</a>");
		
		return control;
	}

	@Override
	public void create() {
		// super.create() runs createDialogArea, so comboViewer exists only after this call.
		super.create();
		comboViewer.setLabelProvider(new LabelProvider());
		comboViewer.setContentProvider(new ArrayContentProvider());
		// availableCharsets is sorted by canonical name, and the plain LabelProvider shows each
		// Charset's toString, which is its name.
		comboViewer.setInput(Charset.availableCharsets().values());
		comboViewer.addSelectionChangedListener(new CharsetSelectionListener(this));
		// The listener is attached first, so this initial selection is reported to it too; true
		// also reveals the item.
		comboViewer.setSelection(new StructuredSelection(Charset.defaultCharset()), true);
	}

	public Charset getCharset() {
		return selectedCharset;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	protected Point getInitialSize() {
		return new Point(450, 300);
	}
}
