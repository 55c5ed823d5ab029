/*
 * The constructor keeps the providers and input, and createControl builds the label and combo from
 * them. doLoad and doLoadDefault box the stored int and select the element equal to it. doStore
 * writes the selected Integer back, and leaves the preference untouched when nothing is selected.
 */
package com.fensalix.bfolders.eclipse.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A preference field editor that picks one of the input's elements, Integers stored as int
 * preferences, in a read-only combo.
 */
public class ComboViewerFieldEditor extends FieldEditor {

	private ILabelProvider labelProvider;
	private IStructuredContentProvider contentProvider;
	private Object input;
	private ComboViewer viewer;

	public ComboViewerFieldEditor(String name, String labelText, Class valueType, ILabelProvider labelProvider,
			IStructuredContentProvider contentProvider, Object input, Composite parent) {
		this.labelProvider = labelProvider;
		this.contentProvider = contentProvider;
		this.input = input;
		init(name, labelText);
		// The fields must be set before this call, because createControl calls doFillIntoGrid,
		// which reads them to set up the viewer.
		createControl(parent);
	}

	/**
	 * The element selected in the combo, or null when none is.
	 */
	public Object getSelectedValue() {
		return ((IStructuredSelection)viewer.getSelection()).getFirstElement();
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData)viewer.getCombo().getLayoutData()).horizontalSpan = numColumns - 1;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent);
		viewer = new ComboViewer(parent, SWT.READ_ONLY);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(labelProvider);
		viewer.setInput(input);
		GridData data = new GridData();
		// The label fills one column and the combo the rest, so 3 columns give the combo a span of
		// 2. adjustForNumColumns redoes this when the page's column count changes.
		data.horizontalSpan = numColumns - 1;
		viewer.getCombo().setLayoutData(data);
	}

	@Override
	public int getNumberOfControls() {
		// This count matches the two controls that doFillIntoGrid creates: the label and the
		// combo.
		return 2;
	}

	@Override
	protected void doLoad() {
		select(getPreferenceStore().getInt(getPreferenceName()));
	}

	@Override
	protected void doLoadDefault() {
		select(getPreferenceStore().getDefaultInt(getPreferenceName()));
	}

	private void select(int value) {
		// Only an input element equal to Integer.valueOf(value) can be selected, so a stored 3
		// matches an Integer 3 in the input.
		viewer.setSelection(new StructuredSelection(Integer.valueOf(value)));
	}

	@Override
	protected void doStore() {
		Object value = getSelectedValue();
		if (value == null) {
			return;
		}
		// This cast throws ClassCastException if the selected element is not an Integer.
		getPreferenceStore().setValue(getPreferenceName(), ((Integer)value).intValue());
	}
}
