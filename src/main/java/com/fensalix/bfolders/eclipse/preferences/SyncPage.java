/*
 * Preference page for the sync service's name, port and on/off switch, stored in the same
 * instance-scope node as the other preference pages. Defaults are set in the constructor because
 * the field editors do not register them. performOk saves through the superclass before
 * AppSettings reloads, so the running settings follow the stored ones.
 */
package com.fensalix.bfolders.eclipse.preferences;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

import unnamed.AppSettings;

public class SyncPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	ScopedPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.fensalix.bfolders.eclipse");
	
	public SyncPage() {
		super(GRID);
		
		// Defaults will not be changed by FieldEditors automatically:
		store.setDefault("com.fensalix.bfolders.eclipse.serviceName", AppSettings.getLocalHostName());
		store.setDefault("com.fensalix.bfolders.eclipse.servicePort", AppSettings.DEFAULT_PORT);
		store.setDefault("com.fensalix.bfolders.eclipse.isSyncServerAlwaysOn", true);
		
	    setPreferenceStore(store);		
	}

	public void init(IWorkbench workbench) {}
	
	/**
	 * Creates the field editors. Field editors are abstractions of the common GUI
	 * blocks needed to manipulate various types of preferences
	 */
	protected void createFieldEditors() {
		addField(new StringFieldEditor("com.fensalix.bfolders.eclipse.serviceName", "Name", getFieldEditorParent()));
		
		IntegerFieldEditor portEditor = new IntegerFieldEditor("com.fensalix.bfolders.eclipse.servicePort", "Port", getFieldEditorParent());
		// Non-numeric or out-of-range input marks the editor invalid, which stops the page from
		// being accepted; both 0 and 65535 are allowed.
		portEditor.setValidRange(0, 65535);
		addField(portEditor);
		
		addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.isSyncServerAlwaysOn", "Serve sync requests", getFieldEditorParent()));
	}

	@Override
	public boolean performOk() {
		// The store must be written before the reload; in the other order AppSettings would read
		// the old values.
		boolean result = super.performOk();
		AppSettings.getInstance2().reloadPreferences();
		return result;
	}
	
}
