/*
 * Relays execution start and stop to the session's before-save and after-save notifications.
 */
package unnamed;

class SaveEventForwarder implements ExecutionListener
{
	final DatabaseSession owner;

	SaveEventForwarder(DatabaseSession owner)
	{
		this.owner = owner;
	}

	public void onStart()
	{
		owner.fireBeforeSave(true);
	}

	public void onStop()
	{
		owner.fireAfterSave();
	}
}
