/*
 * Opens the password generator dialog from a button, seeding it with the settings last saved in
 * the plug-in's instance-scope preferences. On OK it writes the generated password into the target
 * text field, stores the dialog's settings and flushes them so they persist; cancel leaves both
 * the field and the preferences untouched.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

class PassGenButtonListener implements SelectionListener
{
	final RecordFormPage parentHost;

	private final ShellPart settings;

	private final Text target;

	PassGenButtonListener(RecordFormPage parendControl, ShellPart part, Text text)
	{
		this.parentHost = parendControl;
		this.settings = part;
		this.target = text;
	}

	public void widgetSelected(SelectionEvent event)
	{
		IEclipsePreferences store = InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID);

		String previousSettings = store.get(RecordFormPage.PASS_GEN_SETTINGS_KEY, "");

		PasswordGeneratorDialog dialog = new PasswordGeneratorDialog(settings.composite.getShell(), previousSettings);
		if (dialog.open() != Window.OK)
			return;

		target.setText(dialog.getGeneratedPassword());

		store.put(RecordFormPage.PASS_GEN_SETTINGS_KEY, dialog.getSettings());

		try {
			// Flush writes the preference node to its backing store; a failure there goes to the
			// application's error handler after the text field has already been set.
			store.flush();
		}
		catch (BackingStoreException e) {
			EclipseApplication.getInstance().handleError(e);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

}
