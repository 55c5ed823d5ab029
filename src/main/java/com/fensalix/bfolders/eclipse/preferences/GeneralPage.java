package com.fensalix.bfolders.eclipse.preferences;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

import unnamed.AppSettings;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage </samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 */

public class GeneralPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Instance-scope store for the plug-in node; the general, security and sync pages each open
	 * their own store on this same node.
	 */
	ScopedPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.fensalix.bfolders.eclipse");
	
	public GeneralPage() {
		
		super(GRID);
		
		// Defaults will not be changed by FieldEditors automatically:
		store.setDefault("com.fensalix.bfolders.eclipse.shouldUseSysTray", false);
		store.setDefault("com.fensalix.bfolders.eclipse.shouldSortFoldersBeforeOtherItems", true);
		store.setDefault("com.fensalix.bfolders.eclipse.shouldDetectPhoneNumbers", false);
		store.setDefault("com.fensalix.bfolders.eclipse.shouldAlwaysUseTabbedLayout", false);
		store.setDefault("com.fensalix.bfolders.eclipse.dialingScheme", AppSettings.getDefaultDialingScheme());
		store.setDefault("com.fensalix.bfolders.eclipse.shouldUseEmbeddedBrowserForLoginPasswords", true);
		
	    // Must come after the defaults and before createFieldEditors runs.
	    setPreferenceStore(store);
	}

	public void init(IWorkbench workbench) {}
	
	/**
	 * Creates the field editors. Field editors are abstractions of the common GUI
	 * blocks needed to manipulate various types of preferences
	 */

	protected void createFieldEditors() {

		// On Cocoa the tray option is not shown, but its default of false still applies there.
		if (!Application.isCocoa) {
			addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.shouldUseSysTray", "Minimize to the notification area (needs to restart B-Folders to take effect)", getFieldEditorParent()));
		}
		
		addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.shouldSortFoldersBeforeOtherItems", "Sort folders before other items", getFieldEditorParent()));
		addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.shouldDetectPhoneNumbers", "Detect phone numbers", getFieldEditorParent()));
		addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.shouldAlwaysUseTabbedLayout", "Tabbed layout (for small screens)", getFieldEditorParent()));
		// Free text with no validation; it is stored exactly as typed.
		addField(new StringFieldEditor("com.fensalix.bfolders.eclipse.dialingScheme", "Dialing scheme (tel:, callto:, skype: etc.)", getFieldEditorParent()));
		addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.shouldUseEmbeddedBrowserForLoginPasswords", "Use the embedded web browser to auto-fill Login Passwords", getFieldEditorParent()));
	}
	
	@Override
	public boolean performOk() {
		// super.performOk stores the editor values first. Reloading afterwards lets AppSettings
		// see them. The result of the store is returned unchanged.
		boolean result = super.performOk();
		AppSettings.getInstance2().reloadPreferences();
		return result;
	}
}
