/*
 * Modal dialog that previews a delimited text file and lets the user pick an item type, a
 * character encoding and the field each column maps to. setSource must be called before create,
 * because create runs initValues and then readPreview, which opens filePath and parses it with a
 * CSV or tab reader chosen by format. The parsed rows fill mappingTable, whose first row holds one
 * field combo per column. okPressed reads those combos into mappedFields, which the caller
 * collects with getMappedFields, getItemType and getCharset.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Prompt user for import settings: character encoding, target item type, mapping of columns to fields.
 *
 */
public class ImportDialog extends TitleAreaDialog {
	
	/**
	 * Used only as the initial capacity of the preview row list; how many rows are kept is up to
	 * LimitedCollector.
	 */
	private static final int PREVIEW_ROWS = 5;

	private Table mappingTable;

	private ComboViewer encodingViewer;

	private String filePath;

	private DelimiterType format;

	/**
	 * One ComboViewer per table column, in column order; fillTable disposes and rebuilds them, and
	 * okPressed reads them in the same order.
	 */
	private ArrayList mappingEditors = new ArrayList();

	private ComboViewer typeViewer;

	/**
	 * Type whose definition feeds every column combo; initValues sets it to the first entry of
	 * DelimitedFormat.defaultTypes.
	 */
	protected String itemType;

	/**
	 * Null until OK succeeds; then one entry per column, null where that column was left unmapped.
	 */
	private ArrayList mappedFields;

	// selected character set
	Charset charset;
	
	public ImportDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.RESIZE | SWT.CLOSE);
		setHelpAvailable(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Select the type of items and field mapping. Change character encoding if no data is displayed in the table or if some characters are unreadable.");
		setTitle("Import settings");
		
		Composite composite = (Composite) super.createDialogArea(parent);
		
		Composite inside = new Composite(composite, SWT.NONE);
		// Four grid columns hold label, type combo, label and encoding combo; the link, caption
		// and table each span all four.
		inside.setLayout(new GridLayout(4, false));
		inside.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label lblItemType = new Label(inside, SWT.NONE);
		lblItemType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblItemType.setText("Item type:");
		
		typeViewer = new ComboViewer(inside, SWT.READ_ONLY);
		typeViewer.addSelectionChangedListener(new ItemTypeSelectionListener(ImportDialog.this));
		typeViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		typeViewer.setLabelProvider(new LocalizedLabelProvider());
		typeViewer.setContentProvider(new ItemTypeContentProvider());
		
		Label lblEncoding = new Label(inside, SWT.NONE);
		lblEncoding.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEncoding.setText("Character encoding:");
		
		encodingViewer = new ComboViewer(inside, SWT.READ_ONLY);
		encodingViewer.addSelectionChangedListener(new PreviewCharsetListener(ImportDialog.this));
		encodingViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		encodingViewer.setLabelProvider(new LabelProvider());
		encodingViewer.setContentProvider(new ArrayContentProvider());
		
		Link link = new Link(inside, SWT.NONE);
		link.addSelectionListener(new WikipediaLinkListener(ImportDialog.this));
		link.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 4, 1));
		link.setText("<a>Character encoding information</a>");
		
		Label lblFieldMapping = new Label(inside, SWT.NONE);
		lblFieldMapping.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
		lblFieldMapping.setText("Field mapping:");
		
		// No columns or rows are made here; fillTable builds them once a preview has been read.
		mappingTable = new Table(inside, SWT.BORDER | SWT.FULL_SELECTION);
		mappingTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		mappingTable.setLinesVisible(true);
		
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected Point getInitialSize() {
		return new Point(600, 400);
	}

	/**
	 * Must run before create, since readPreview reads filePath and format when the dialog is
	 * created.
	 */
	public void setSource(String filePath, DelimiterType format) {
		this.filePath = filePath;
		this.format = format;
	}

	@Override
	public void create() {
		// The widgets must exist before initValues fills the viewers and readPreview fills the
		// table.
		super.create();
		initValues();
		readPreview();
	}

	private void initValues() {
		// initialize defaults
		itemType = DelimitedFormat.defaultTypes[0];
		// UTF-8 is the starting encoding; the user can change it in encodingViewer.
		charset = Charset.forName("UTF-8");
		
		// wire initial values into selectors
		typeViewer.setInput(new Object());
		typeViewer.setSelection(new StructuredSelection(itemType));
		encodingViewer.setInput(Charset.availableCharsets().values());
		// The second argument also scrolls the chosen charset into view in the combo.
		encodingViewer.setSelection(new StructuredSelection(charset), true);
	}
	
	/**
	 * Get some records from the file and place into the table.
	 */
	final void readPreview() {
		TextParser reader;
		// Any format other than CSV, null included, falls back to the tab-separated reader.
		if (format == DelimiterType.CSV) {
			reader = new CsvParser();
		} else {
			reader = new TabSeparatedReader();
		}
		
		try {
			FileInputStream fis = new FileInputStream(filePath);
			// Decoding uses the current charset, so a wrong choice shows up as unreadable or
			// missing text in the preview.
			Reader fisr = new InputStreamReader(fis, charset);
			try {
				ArrayList lines = new ArrayList(PREVIEW_ROWS);
				// Each collected row must be an ArrayList of String values, as fillTable and
				// maxColumnCount cast them.
				reader.parse(fisr, new LimitedCollector(ImportDialog.this, lines));
				fillTable(lines);
			} finally {
				// Closing the reader also closes the underlying FileInputStream.
				fisr.close();
			}
		} catch (Exception e) {
			// A failure while opening or parsing goes to the application's error handler before
			// fillTable runs, so the table keeps its previous contents.
			EclipseApplication.getInstance().handleError(e);
		}
	}
	
	/**
	 * Rebuild the table: a first row of field selectors, then one row per preview line.
	 */
	private void fillTable(ArrayList lines) {
		// Clean out anything existing
		mappingTable.removeAll();
		// removeAll drops rows only; the combos are child controls of the table and have to be
		// disposed here, or they would stay on screen.
		for (Iterator i = mappingEditors.iterator(); i.hasNext();) {
			ComboViewer map = (ComboViewer) i.next();
			map.getCombo().dispose();
		}
		mappingEditors.clear();
		TableColumn[] mappingColumns = mappingTable.getColumns();
		for (int i = 0; i < mappingColumns.length; i++) {
			mappingColumns[i].dispose();
		}
		
		// Count the maximum number of used columns
		int n = maxColumnCount(lines);
		// With no rows, or only empty ones, the table ends with no columns and no combos, so
		// okPressed will refuse to close.
		if (n == 0) return;
		
		// Generate new dynamic columns
		for (int i = 0; i < n; i++) {
			TableColumn col = new TableColumn(mappingTable, SWT.NONE);
			col.setWidth(100);
		}
		// generate rows: field names + data
		for (int i = 0; i < lines.size() + 1; i++) {
			TableItem item = new TableItem(mappingTable, SWT.NONE);
		}
		TableItem[] items = mappingTable.getItems();
		
		// first row of each column has combo box to select field
		TableItem firstRow = items[0]; 
		for (int i = 0; i < n; i++) {
			TableEditor editor = new TableEditor(mappingTable);
			// Stretches each combo to the full width of its column.
			editor.grabHorizontal = true;
			ComboViewer fields = new ComboViewer(mappingTable);
			mappingEditors.add(fields);
			configureViewer(fields);
			editor.setEditor(fields.getCombo(), firstRow, i);			
		}
		
		// remaining rows are simple textual presentation of values found in that row
		for (int row = 1; row < items.length; row++) {
			TableItem item = items[row];
			// Shifted by one because item 0 is the combo row.
			ArrayList values = (ArrayList) lines.get(row - 1);
			
			for (int col = 0; col < values.size(); col++) {
				item.setText(col, (String) values.get(col));
			}
		}
	}

	private void configureViewer(ComboViewer fields) {
		fields.setContentProvider(new ImportFieldContentProvider(ImportDialog.this));
		fields.setLabelProvider(new ItemLabelProvider(ImportDialog.this));
		// Every combo offers the fields of the type selected when the table was built.
		fields.setInput(TypeRegistry.find(getItemType()).getDefinition());
	}

	private int maxColumnCount(ArrayList lines) {
		int max = 0;
		for (Iterator it = lines.iterator(); it.hasNext();) {
			ArrayList columns = (ArrayList) it.next();
			if (columns.size() > max) max = columns.size();
		}
		return max;
	}
	
	public ArrayList getMappedFields() {
		return mappedFields;
	}
	
	@Override
	protected void okPressed() {
		// find the selected field items and save them 
		mappedFields = new ArrayList(mappingEditors.size());
		boolean any = false;
		for (Iterator it = mappingEditors.iterator(); it.hasNext();) {
			ComboViewer editor = (ComboViewer) it.next();
			FieldDef mappedField = (FieldDef) ((IStructuredSelection) editor.getSelection()).getFirstElement();
			mappedFields.add(mappedField);
			if (mappedField != null) any = true;
		}
		// The dialog stays open until at least one column has a field; unmapped columns remain as
		// null entries.
		if (any) super.okPressed();
		else {
			MessageDialog.openError(getShell(), "Field mapping", "At least one field must be mapped.");
		}
	}

	public String getItemType() {
		return itemType;
	}
	
	public Charset getCharset() {
		return charset;
	}

}
