/*
 * Preference page for security options, kept in the same instance-scope store node as GeneralPage
 * and SyncPage. The constructor registers defaults before the store is attached, because field
 * editors only load and save values and do not set defaults. createFieldEditors builds three combo
 * editors over fixed Integer option lists and two checkboxes. On OK, performOk may refuse the save
 * and may warn about self-destruct. It then lets the superclass write every editor's value to the
 * store before asking AppSettings to reload, so the reload sees the new values.
 */
package com.fensalix.bfolders.eclipse.preferences;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

import unnamed.EclipseApplication;
import unnamed.AppSettings;
import unnamed.IntervalLabelProvider;
import unnamed.TimeoutLabelProvider;
import unnamed.ViewUtils;

public class SecurityPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	ScopedPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.fensalix.bfolders.eclipse");
	
	public SecurityPage() {
		
		super(GRID);
		
		// Defaults will not be changed by FieldEditors automatically:
		store.setDefault("com.fensalix.bfolders.eclipse.shouldMaskPasswords", true);
		store.setDefault("com.fensalix.bfolders.eclipse.shouldMaskSecretNumbers", false);
		store.setDefault("com.fensalix.bfolders.eclipse.clipboardTimeout", AppSettings.getDefaultClipboardTimeout());
		store.setDefault("com.fensalix.bfolders.eclipse.idleTimeout", AppSettings.getDefaultIdleTimeout());
		store.setDefault("com.fensalix.bfolders.eclipse.selfDestruct", AppSettings.getDefaultSelfDestructTimeout());
		
	    setPreferenceStore(store);
	}

	public void init(IWorkbench workbench) {}
	
	/**
	 * Kept as a field, unlike the other editors, because performOk reads its current selection
	 * before anything is written to the store.
	 */
	private ComboViewerFieldEditor selfDestructEditor;
	
	/**
	 * Creates the field editors. Field editors are abstractions of the common GUI
	 * blocks needed to manipulate various types of preferences
	 */

	protected void createFieldEditors() {
		addField(new ComboViewerFieldEditor("com.fensalix.bfolders.eclipse.idleTimeout", "Auto-lock", Integer.class, new TimeoutLabelProvider(), 
				ArrayContentProvider.getInstance(), ViewUtils.timeoutOptions, getFieldEditorParent()));
		
		addField(new ComboViewerFieldEditor("com.fensalix.bfolders.eclipse.clipboardTimeout", "Clipboard auto-clear", Integer.class, new TimeoutLabelProvider(), 
				ArrayContentProvider.getInstance(), 
				new Integer[]{15, 30, 60, 120, 180, 300, 600, Integer.MAX_VALUE}, getFieldEditorParent()));
		
		// Integer.MAX_VALUE is the option that performOk treats as self-destruct being off.
		selfDestructEditor = new ComboViewerFieldEditor("com.fensalix.bfolders.eclipse.selfDestruct", "Self-destruct", Integer.class, new IntervalLabelProvider("On %s failed unlock attempts"), 
				ArrayContentProvider.getInstance(), 
				new Integer[]{5, 10, 20, 50, 100, Integer.MAX_VALUE}, getFieldEditorParent());
		addField(selfDestructEditor);
		
		addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.shouldMaskPasswords", "Mask passwords", getFieldEditorParent()));
		addField(new BooleanFieldEditor("com.fensalix.bfolders.eclipse.shouldMaskSecretNumbers", "Mask secret numbers", getFieldEditorParent()));
	}
	
	@Override
	public boolean performOk() {
		// On Cocoa, saving is refused while the database is not ready; returning false keeps the
		// dialog open and writes nothing to the store.
		if (Application.isCocoa && !EclipseApplication.getDatabase().isReady()) {
			EclipseApplication.getInstance().showNotice("Security protection", "Cannot change security preferences when the database is locked.");
			return false;
		}
		
		// The new value is read from the editor's selection, because super.performOk has not yet
		// copied it to the store.
		int newAttempts = (Integer)selfDestructEditor.getSelectedValue();
		// AppSettings still holds the previous preferences here, since reloadPreferences only runs
		// further down.
		int oldAttempts = AppSettings.getInstance().getMaxItems();
		
		// Warn when self-destruct is being switched on:
		if (newAttempts != Integer.MAX_VALUE && oldAttempts == Integer.MAX_VALUE) {
			// Shown only on the off-to-on change: old MAX_VALUE and new 10 gives the warning,
			// while 10 to 20 or 20 to MAX_VALUE does not.
			EclipseApplication.getInstance().showStatus("The self-destruct function will permanently delete your database when someone is trying to guess your master password. To avoid losing your data, regularly sync your database with B-Folders running on another device.");
		}
		
		// The store is written before the reload so that AppSettings picks up the new values; the
		// superclass result is passed back unchanged.
		boolean result = super.performOk();
		AppSettings.getInstance2().reloadPreferences();
		
		return result;
	}
}
