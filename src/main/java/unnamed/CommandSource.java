package unnamed;

/**
 * Why the database lock is held or asked for; a refused request reports both reasons.
 */
public enum CommandSource {
	NO_REASON,
	SERVING_REMOTE_SYNC_REQUEST,
	SYNC_WITH_SERVER,
	UI_EDIT_ITEM,
	UI_DIALOG_OPEN,
	USER_COMMAND,
	UI_UPDATING
}
