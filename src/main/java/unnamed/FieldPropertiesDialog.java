/*
 * Modal dialog that lets the user pick a field's kind from a list and its emphasis from three
 * radio buttons. The constructor seeds style and type, and createDialogArea builds the widgets
 * without content. create then fills the list and the radio labels and selects the seeded values.
 * buttonPressed copies the current widget state back into the fields before the dialog closes, so
 * getStyle and getType report the result afterwards.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class FieldPropertiesDialog extends TitleAreaDialog {
   /**
    * Seeded by the constructor and overwritten from the radio buttons when a button is pressed;
    * read back through getStyle.
    */
   private Emphasis style;

   /**
    * Has the same lifecycle as style, taken from the list selection and read through getType.
    */
   private FieldKind type;

   private ListViewer typeViewer;

   private Button emphasizedButton;

   private Button normalButton;

   private Button strongButton;

   private Composite contentComposite;

   /**
    * Kept so that updateWidgets can give the list size hints on GTK.
    */
   private org.eclipse.swt.widgets.List typeList;

   public FieldPropertiesDialog(Shell shell, Emphasis style, FieldKind type) {
      super(shell);
      this.style = style;
      this.type = type;
   }

   public Emphasis getStyle() {
      return style;
   }

   public FieldKind getType() {
      return type;
   }

   @Override
   public void create() {
      // super.create() builds the shell and calls createDialogArea, so typeViewer and the radio
      // buttons exist only after this call.
      super.create();
      typeViewer.setLabelProvider(new LabelProvider());
      typeViewer.setContentProvider(new ArrayContentProvider());
      // The list offers exactly these six kinds in this order, and LabelProvider labels each one
      // with its toString.
      typeViewer.setInput(new FieldKind[] { FieldKind.AUTO, FieldKind.URI_UNC, FieldKind.PHONE,
            FieldKind.EMAIL, FieldKind.PASSWORD, FieldKind.SECRET_NUMBER });
      normalButton.setText(Emphasis.NORMAL.toString());
      emphasizedButton.setText(Emphasis.EMPHASIZED.toString());
      strongButton.setText(Emphasis.STRONG.toString());
      updateWidgets();
      // Runs after super.create() has applied getInitialSize, so the shell ends up at its packed
      // preferred size rather than 450 by 300.
      getShell().pack();
   }

   private void saveSelection() {
      // getFirstElement gives null when nothing is selected, and type then becomes null. style
      // changes only if one of the radios is selected; otherwise the seeded value stays.
      this.type = (FieldKind)((IStructuredSelection)this.typeViewer.getSelection()).getFirstElement();
      if (this.normalButton.getSelection()) {
         this.style = Emphasis.NORMAL;
      } else if (this.emphasizedButton.getSelection()) {
         this.style = Emphasis.EMPHASIZED;
      } else if (this.strongButton.getSelection()) {
         this.style = Emphasis.STRONG;
      }
   }

   @Override
   protected void buttonPressed(int buttonId) {
      // Must come before super.buttonPressed, which closes the dialog and disposes the widgets
      // read here.
      saveSelection();
      super.buttonPressed(buttonId);
   }

   private void updateWidgets() {
      this.typeViewer.setSelection(new StructuredSelection(this.type));
      // A null style throws from this switch, so callers must seed a non-null Emphasis.
      switch (this.style) {
      case NORMAL:
         this.normalButton.setSelection(true);
         break;
      case EMPHASIZED:
         this.emphasizedButton.setSelection(true);
         break;
      case STRONG:
         this.strongButton.setSelection(true);
         break;
      }
      // On GTK the list gets explicit hints of 120 by 150 pixels, and the layout call below
      // applies them.
      if (Application.isGtk) {
         GridData data = (GridData)this.typeList.getLayoutData();
         data.widthHint = 120;
         data.heightHint = 150;
      }
      this.contentComposite.layout();
   }

   /**
    * Create contents of the dialog
    */
   @Override
   protected Control createDialogArea(Composite parent) {
      setMessage("Set the properties of the field.");
      setTitle("Field properties");
      Composite area = (Composite)super.createDialogArea(parent);
      // An outer one-column composite, kept in a field so that updateWidgets can lay it out again
      // after the hints change.
      this.contentComposite = new Composite(area, SWT.NONE);
      this.contentComposite.setLayout(new GridLayout(1, false));
      this.contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

      Composite composite = new Composite(this.contentComposite, SWT.NONE);
      composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
      // Two columns side by side, with the type group on the left and the style group on the
      // right, 20 pixels apart.
      GridLayout gl_composite = new GridLayout(2, false);
      gl_composite.horizontalSpacing = 20;
      composite.setLayout(gl_composite);

      Group typeProperty = new Group(composite, SWT.NONE);
      typeProperty.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
      typeProperty.setSize(104, 79);
      typeProperty.setText("Type");
      typeProperty.setLayout(new GridLayout(1, false));
      Composite typeComposite = new Composite(typeProperty, SWT.NONE);
      typeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
      GridLayout glTypeComposite = new GridLayout(1, false);
      glTypeComposite.marginWidth = 0;
      glTypeComposite.marginHeight = 0;
      typeComposite.setLayout(glTypeComposite);

      // Created empty; create() sets its providers and input afterwards.
      this.typeViewer = new ListViewer(typeComposite, SWT.BORDER | SWT.V_SCROLL);
      this.typeList = this.typeViewer.getList();
      this.typeList.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

      Group styleProperty = new Group(composite, SWT.NONE);
      styleProperty.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
      styleProperty.setSize(296, 44);
      styleProperty.setText("Style");
      styleProperty.setLayout(new GridLayout(1, false));

      Composite styleComposite = new Composite(styleProperty, SWT.NONE);
      styleComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
      GridLayout glComposite = new GridLayout(1, false);
      glComposite.verticalSpacing = 10;
      styleComposite.setLayout(glComposite);

      // The three radios share one parent, so SWT keeps at most one of them selected; their text
      // is set in create().
      this.normalButton = new Button(styleComposite, SWT.RADIO);
      this.normalButton.setSize(61, 16);

      this.emphasizedButton = new Button(styleComposite, SWT.RADIO);
      this.emphasizedButton.setSize(71, 16);

      this.strongButton = new Button(styleComposite, SWT.RADIO);
      this.strongButton.setSize(56, 16);
      return area;
   }

   /**
    * Create contents of the button bar
    */
   @Override
   protected void createButtonsForButtonBar(Composite parent) {
      // OK is made the default button.
      createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
      createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
   }

   /**
    * Return the initial size of the dialog
    */
   @Override
   protected Point getInitialSize() {
      return new Point(450, 300);
   }
}
