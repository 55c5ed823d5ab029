/*
 * Base controller for a folder-and-item browser over an encrypted database, leaving all screen
 * work (dialogs, clipboard, threads, lock screen) to a UI subclass through abstract hooks. Most
 * user commands follow one pattern: refresh, commit any pending edit, acquire the shared
 * DatabaseSession with a CommandSource, check the ViewState, change nodes, save, and release in a
 * finally block. Item editing is the exception: editItem and addChild keep an acquisition open
 * until finishEditing or revertEdit releases it. Errors go through handleError, and describeError
 * turns them into user text. The controller also handles password unlocking with attempt counting,
 * restoring the selection after unlock, and timers for auto-lock and clipboard expiry.
 */
package com.fensalix.bfolders.base;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppException;
import unnamed.ApplicationException;
import unnamed.WrongPasswordException;
import unnamed.BusyException;
import unnamed.ConfigException;
import unnamed.SyncInconsistencyException;
import unnamed.CommandSource;
import unnamed.CsvExporter;
import unnamed.DataException2;
import unnamed.DatabaseSession;
import unnamed.FolderType;
import unnamed.FormatException;
import unnamed.Guid;
import unnamed.RepositoryFullException;
import unnamed.PeerReportedException;
import unnamed.ItemSession;
import unnamed.LockConflictException;
import unnamed.DatabaseLockedException;
import unnamed.ItemSchema;
import unnamed.UpgradeRequiredException;
import unnamed.DatabaseSchema;
import unnamed.RepeatRule;
import unnamed.StorageIoException;
import unnamed.StoreException;
import unnamed.NoDatabaseException;
import unnamed.TaskState;
import unnamed.TaskType;
import unnamed.TextUtil;
import unnamed.TypeRegistry;
import unnamed.ValueAccessor;
import unnamed.WrappedDataException;
import unnamed.WrappedException2;

public abstract class AbstractFolderController {

	private static final int IDLE_TIMEOUT_MINUTES = 30;
	/**
	 * Number of consecutive wrong passwords that unlockDatabase reports directly; above this count
	 * each further failure first runs a PasswordDelayTask.
	 */
	static final int FREE_PASSWORD_ATTEMPTS = 5;

	/**
	 * These three values are passed unchanged to DatabaseSession.createNew when createDatabase
	 * builds a new database.
	 */
	protected static final int SYNC_TIMEOUT_MILLIS = 30000;
	protected static final int SYNC_RETRY_COUNT = 1;
	protected static final short CHUNK_SIZE = 256;
	
	public static final String FILE_EXTENSION = ".jrb";
	private static final String PASTE_INTO_CHILD_ERROR = "Cannot paste a folder into a child folder or into itself.";
	public static final String PASSWORD_INCORRECT_MESSAGE = "The password you entered is incorrect. Letters in passwords must be typed using the correct case.";
	private static final String COMMAND_FAILED_MESSAGE = "Cannot execute command";
	protected static final String SAVING_TITLE = "Saving";
	private static final String DROP_INTO_CHILD_ERROR = "Cannot drop a folder into a child folder or into itself.";
	public static final String SELF_DESTRUCT_WARNING = "The self-destruct function will permanently delete your database when someone is trying to guess your master password. To avoid losing your data, regularly sync your database with B-Folders running on another device.";
 	
	/**
	 * Static and shared by all controller instances; each constructor call replaces it, so the
	 * most recently built controller's session is the one getDatabase returns.
	 */
	public static DatabaseSession database;
	
	protected ViewState state;
	
	protected SyncManager syncManager;
	/**
	 * Set by the UI subclass only when it tracks changes; applySelection then restores the saved
	 * selection only after a completed sync.
	 */
	protected long syncTimestamp;

	protected boolean timersRunning;
	private Guid savedFolderId;
	private Guid savedItemId;
	
	/**
	 * Selection ids saved by captureSelection and read back by applySelection; both stay null
	 * unless the Folders root was being viewed.
	 */
	private boolean trackChanges;
	/**
	 * Text this controller last put on the system clipboard, kept so onClipboardTimeout clears the
	 * clipboard only while it still holds that same text.
	 */
	private String copiedText;
	
	private Runnable timerPollTask = new TimerPollTask(this); 
	Timeout autoLockTimer = new AutoLockTimeout(this);
	Timeout clipboardTimer = new ClipboardTimeout(this);
	
	public abstract void showMessage(String title, String message);
	public abstract void showStatus(String message);
	protected abstract void reportError(Throwable throwable);
	public abstract void showNotice(String title, String message);
	protected abstract void lock() throws LockConflictException;
	public abstract void refresh();
	
	protected abstract void showDialog(String command, String message, ValueListener callback);
	protected abstract void showActionDialog(String command, ValueListener action);
	
	protected abstract boolean isEditable();
	
	protected abstract void runDelayed(Runnable task, int delay);
	protected abstract void runOnUi(Runnable task);
	protected abstract void runLater(Runnable task);
	protected abstract void runInBackground(Runnable task);
	
	protected abstract void showBrowser();
	
	protected abstract void updateView();
	
	protected abstract void clearClipboard();
	protected abstract String getClipboardText();
	
	protected abstract void setClipboardText(String text);
	
	protected abstract int getFailedAttempts();
	protected abstract void setFailedAttempts(int failedAttempts);
	
	protected abstract void showLockScreen();
	protected abstract void importFile(File file);
	
	protected abstract boolean isUiBusy();
	
	protected abstract void runWithProgress(ProgressTask task, ErrorListener progressListener);
	
	/**
	 * The ViewState's strategy is cast to ItemSchema and used to build a new shared
	 * DatabaseSession, so the state must be fully set up before the controller is built.
	 */
	protected AbstractFolderController(boolean trackChanges, ViewState state) {
		this.trackChanges = trackChanges;
		this.state = state;
		
		database = new DatabaseSession((ItemSchema)this.state.getStrategy(), new KeyManagerProvider());
	}
	
	public static DatabaseSession getDatabase() {
		return database;
	}
	
	protected void registerDatabaseListener() {
		database.addListener(new DatabaseEventHandler(this));
	}

	/**
	 * An InvocationTargetException is unwrapped to its cause before display. A BusyException shows
	 * no error; SyncFinishTask is scheduled 500 ms later instead. Any other throwable is shown
	 * through ShowErrorTask on a background runner.
	 */
	public void handleError(Throwable throwable) {
		if (throwable instanceof InvocationTargetException && throwable.getCause() != null) {
			throwable = throwable.getCause();
		} else if (throwable instanceof BusyException) {
			runDelayed(new SyncFinishTask(this), 500);
			return;
		}
		runInBackground(new ShowErrorTask(this, throwable));
	}

	public void resetLockTimer() {
		autoLockTimer.refresh();
	}
	
	protected void scheduleTimerPoll() {
		runDelayed(timerPollTask, 1000);
	}

	/**
	 * Sets the running flag before the first poll is scheduled, so that poll sees the timers as
	 * active; further polls go through scheduleTimerPoll.
	 */
	private void startTimers() {
		timersRunning = true;
		// schedule the first poll
		scheduleTimerPoll();
	}

	/**
	 * Only clears the flag; a poll that is already scheduled is not cancelled here.
	 */
	private void stopTimers() {
		timersRunning = false;
	}

	protected void applySelection(ItemSession session, RestoreCause cause) {
		// Equal to cause == SYNC_COMPLETED || !trackChanges. With trackChanges false the saved
		// selection is always restored; with it true, a DATABASE_UNLOCKED cause gives restore =
		// false and the view falls back to the Folders root.
		boolean restore = !(cause != RestoreCause.SYNC_COMPLETED && trackChanges);
		Object candidate = null;
		if (restore && savedFolderId != null) {
			candidate = session.findById(DatabaseSchema.getFolders(session), savedFolderId);
		}
		// When there is no saved folder id or the id no longer resolves, the Folders root itself
		// becomes the shown folder.
		if (candidate == null)
			candidate = DatabaseSchema.getFolders(session);
		state.setSelected(DatabaseSchema.getFolders(session), candidate, false);
		
		if (restore && savedItemId != null) {
			Object anchor = session.findById(DatabaseSchema.getFolders(session), savedItemId);
			// The saved item is reselected only if the strategy's transform of it returns the
			// folder just shown, so an item moved elsewhere (for example by a sync) is not
			// selected in the wrong folder.
			if (anchor != null && state.getStrategy().transform(anchor, session) == candidate) {
				state.setSelectedItem(anchor);
			}
		}
	}
	
	/**
	 * Saves the current folder and item ids under a UI_UPDATING lock, then empties every part of
	 * the view state: selection, secondary (cut/copy) set, clipboard, main and search folder
	 * contents, and history. A failure while reading ids is reported, but the view is still
	 * cleared.
	 */
	protected void captureSelection() {
		try {
			ItemSession session = getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				
				if (state.getSelected() == DatabaseSchema.getFolders(session)) {
					Object parent = state.getParent();
					savedFolderId = parent == null ? null : session.getId(parent);
					Object selectedItem = state.getSelectedItem();
					savedItemId = selectedItem == null ? null : session.getId(selectedItem);
				} else {
					savedFolderId = null;
					savedItemId = null;
				}
			} finally {
				getDatabase().release();
			}
		} catch (Throwable e) {
			handleError(e);
		}
		state.setSelectedItems((Object[])null);
		state.setSelected(null, null, false);
		state.setSecondary(null, false);
		state.setClipboard((Object[])null);

		if (state.getMainFolder() != null) {
			state.getMainFolder().clear();
		}
		if (state.getSearchFolder() != null) {
			state.getSearchFolder().clear();
		}
		state.clearHistory();
		
		state.fireChanged();
	}

	/**
	 * Returns without committing the pending edit when the selection would not change: null
	 * replacing null, or the same single item chosen again. Any other change saves an open edit
	 * first.
	 */
	public void selectItems(Object[] items) {
		refresh();
		
		if (items == null) {
			if (state.getSelectedItems() == null) {
				return;
			}
		} else if (state.getSelectedItems() != null && state.getSelectedItems().length == 1) {
			if (items.length == 1 && items[0] == state.getSelectedItems()[0]) {
				return;
			}
		}
		
		commitPendingEdit();
	
		state.setSelectedItems(items);
	}

	public void selectChildren() {
		refresh();
		commitPendingEdit();

		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.hasParent(session)) {
					return;
				}
				Object parent = state.getParent();
				if (parent instanceof TreeNode) {
					Object[] children = ((TreeNode)parent).getChildren();
					// An empty child array is turned into a null selection, matching the
					// non-TreeNode branch below.
					if (children.length == 0) children = null;
					state.setSelectedItems(children);
				} else {
					List<Object> list = new ArrayList<Object>();
					ValueAccessor iterator = session.getChildIterator(parent);
					// Collects children until the accessor reports it is no longer enabled; an
					// empty list again becomes a null selection.
					while (iterator.isEnabled()) {
						list.add(iterator.getValue());
					}
					if (list.size() == 0) {
						state.setSelectedItems((Object[])null);
					} else {
						state.setSelectedItems(list.toArray());
					}
				}
			} finally {
				getDatabase().release();
			}		
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Moves the view to the parent of the current folder and selects the folder it came from. For
	 * the Folders, Trash and context-list roots the parent comes from the strategy's transform;
	 * for the main virtual folder it is the TreeNode's value.
	 */
	public void goUp() {
		refresh();
		commitPendingEdit();
		
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.isParentDifferent(session)) {
					return;
				}

				Object node = state.getSelected();
				Object parent = state.getParent();
				
				Object sibling;
				if (node == DatabaseSchema.getFolders(session)) {
					sibling = state.getStrategy().transform(parent, session);
				} else if (node == DatabaseSchema.getTrash(session)) {
					sibling = state.getStrategy().transform(parent, session);
				} else if (node == DatabaseSchema.getTaskContextList(session)) {
					sibling = state.getStrategy().transform(parent, session);
				} else if (node == state.getMainFolder()) {
					sibling = ((TreeNode)parent).getValue();
				} else {
					// Reached when the view root matches no branch above; the exception is caught
					// below and goes to handleError.
					throw new IllegalStateException();
				}
				
				state.setSelectedItems((Object[])null);
				state.setSelected(node, sibling, true);
			} finally {
				getDatabase().release();
			}		
		} catch (Exception e) {
			handleError(e);
		}				
	}

	public void setFolderSorted(boolean sorted) {
		refresh();
		commitPendingEdit();

		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.isNotJournalParent(session)) {
					return;
				}
				
				// The sort flag is stored as a long, 1 for sorted and 0 for unsorted, and the
				// folder's sort-after flag is set to true in the same save.
				long sortValue = sorted ? 1L : 0L;
				FolderType.setSortBefore(session, state.getParent(), sortValue);
				FolderType.setSortAfter(session, state.getParent(), true);
				session.save();
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public void setFolderCollapsed(Object folder, boolean collapsed) {
		refresh();
		
		// TreeNode folders are virtual, so there is no stored folder to mark collapsed and the
		// edit is not even committed.
		if (folder instanceof TreeNode)
			return;
		
		commitPendingEdit();
		
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.hasContext(session)) {
					return;
				}

				FolderType.setClosed(session, folder, collapsed);
				
				session.save();
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Recursively builds a task list under parent with the folder's title. Each note becomes a
	 * task via copyNoteAsTask, each subfolder becomes a nested task list, and any other child is
	 * copied as is. The source folder is not changed here.
	 */
	private Object copyFolderAsTaskList(Object folder, Object parent, ItemSession session) throws WrappedException2, WrappedDataException {
		String title = DatabaseSchema.getStringOrEmpty(folder, "jlas:title", session);
		Object list = session.addNode(parent, "jla:TaskList");
		session.setStringProperty(list, "jlas:title", title);
		ValueAccessor iterator = session.getChildIterator(folder);
		while (iterator.isEnabled()) {
			Object node = iterator.getValue();
			String typeName = session.getTypeName(node);
			if ("jla:Note".equals(typeName)) {
				copyNoteAsTask(list, node, session);
			} else if ("jla:Folder".equals(typeName)) {
				copyFolderAsTaskList(node, list, session);
			} else {
				session.copyNode(list, node);
			}
		}
		return list;
	}
	
	final Object copyNoteAsTask(Object parent, Object note, ItemSession session) throws WrappedException2, WrappedDataException {
		Object task = session.addNode(parent, "jla:Task");
		String noteText = DatabaseSchema.getStringOrEmpty(note, "jlas:note", session);
		// The note text is split at the separator found by TextUtil: for a separator at index 8 in
		// a 17-character note, the title is characters 0 to 7 and the body characters 9 to 16,
		// with the separator itself dropped. With no separator (-1) the whole note becomes the
		// title.
		int splitIndex = TextUtil.findNoteSeparator(noteText);
		String title;
		String body;
		if (splitIndex > -1) {
			title = noteText.substring(0, splitIndex);
			body = noteText.substring(splitIndex + 1);
		} else {
			title = noteText;
			body = "";
		}
		session.setStringProperty(task, "jlas:title", title);
		
		// The body is written and jla:HasNote removed only when text follows the separator; a note
		// with a title alone gives a task with just a title.
		if (body.length() > 0) {
			session.setStringProperty(task, "jlas:note", body);
			session.removeProperty(task, "jla:HasNote");
		}
		return task;
	}

	/**
	 * Walks the children of the current task list and calls markCompleted with false on each
	 * non-repeating task whose state is COMPLETE, then saves once. Other item types and repeating
	 * tasks are skipped.
	 */
	public void archiveCompletedTasks() {
		refresh();
		commitPendingEdit();

		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.isInTaskList(session)) {
					return;
				}
				
				ValueAccessor iterator = session.getChildIterator(state.getParent());
				
				TaskType type = (TaskType)TypeRegistry.find("jla:Task");

				DateFormatters formatters = SyncSettings.getInstance().openSession();
				while (iterator.isEnabled()) {
					Object item = iterator.getValue();

					if ("jla:Task".equals(session.getTypeName(item))) {
						if (type.getRepeat(session, item) == RepeatRule.NEVER) {
							if (type.getTaskState(session, item, formatters) == TaskState.COMPLETE) {
								type.markCompleted(session, item, false, formatters);
							}
						}
					}
				}
				
				session.save();
			} finally {
				getDatabase().release();
			}		
		} catch (Exception e) {
			handleError(e);
		}				
	}
	
	public void deleteCompletedTasks() {
		refresh();
		commitPendingEdit();

		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.isInTaskList(session)) {
					return;
				}
				
				// Matching tasks are first collected into a list and moved to the trash after the
				// walk, so the child iteration is never running while nodes leave the parent.
				ValueAccessor iterator = session.getChildIterator(state.getParent());
				List<Object> items = new ArrayList<Object>();
				
				TaskType type = (TaskType)TypeRegistry.find("jla:Task");

				DateFormatters formatters = SyncSettings.getInstance().openSession();
				while (iterator.isEnabled()) {
					Object item = iterator.getValue();

					if ("jla:Task".equals(session.getTypeName(item))) {
						if (type.getRepeat(session, item) == RepeatRule.NEVER) {
							if (type.getTaskState(session, item, formatters) == TaskState.COMPLETE) {
								items.add(item);
							}
						}
					}
				}
				
				for (Object item: items) {
					moveToTrash(item, session);
				}
				
				session.save();
			} finally {
				getDatabase().release();
			}		
		} catch (Exception e) {
			handleError(e);
		}				
	}

	public void confirmEmptyTrash() {
		refresh();
		commitPendingEdit();
		showDialog("Empty trash", "Are you sure you want to permanently delete all items in the trash?", new EmptyTrashAction(this));
	}

	public void confirmConvertToTask() {
		refresh();
		commitPendingEdit();
		showDialog("Convert", "Are you sure you want to permanently convert to a task?", new NoteConverter(this));
	}

	public void confirmConvertToTaskList() {
		refresh();
		commitPendingEdit();
		showDialog("Convert", "Are you sure you want to permanently convert to a task list?", new FolderConverter(this));
	}
	
	public void toggleFolderCollapsed() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.hasContext(session)) {
					return;
				}
				
				Object item = state.getParent();
	
				if (item instanceof TreeNode)
					return;
				
				FolderType.setClosed(session, item, !FolderType.isClosed(session, item));
				
				session.save();
			} finally {
				getDatabase().release();
			}			
		} catch (Exception e) {
			handleError(e);
		}		
	}
	
	/**
	 * Maps a throwable to user-facing text. It returns null for types it does not recognise, so
	 * callers must handle null, and an empty string for lock conflicts or locked-database errors
	 * raised by UI_UPDATING, which marks a refresh that can fail without the user needing to know.
	 */
	public static String describeError(Throwable throwable) {
		String result = null;
		if (throwable instanceof CommandException) {
			result = throwable.getLocalizedMessage();
		} else if (throwable instanceof IOException) {
			if (throwable instanceof SocketTimeoutException) {
				result = "Cannot reach the peer.";
			} else if (throwable instanceof EOFException) {
				result = "Connection closed";
			} else {
				result = throwable.getLocalizedMessage();
			}
		} else if (throwable instanceof ConfigException) {
			result = throwable.getLocalizedMessage();
		} else if (throwable instanceof AppException) {
			if (throwable instanceof LockConflictException) {
				if (((LockConflictException)throwable).requested == CommandSource.UI_UPDATING) {
					result = "";
				} else {
					result = COMMAND_FAILED_MESSAGE + " because: " + AbstractFolderController.describeLockReason(((LockConflictException)throwable));
				}
			} else if (throwable instanceof DatabaseLockedException) {
				if (((DatabaseLockedException)throwable).reason == CommandSource.UI_UPDATING) {
					result = "";
				} else {
					result = "Database locked";
				}
			} else if (throwable instanceof StoreException) {
				result = "The database is corrupted. Use the \"Check and repair\" command or restore a backup.";
			} else if (throwable instanceof StorageIoException) {
				result = "I/O error: " + throwable.getMessage();
			} else if (throwable instanceof RepositoryFullException) {
				result = "Cannot store more items. Use the \"Optimize database\" command.";
			} else if (throwable instanceof unnamed.VersionMismatchException) {
				result = "Application versions do not match";
			} else if (throwable instanceof WrongPasswordException) {
				result = PASSWORD_INCORRECT_MESSAGE;
				String message = throwable.getLocalizedMessage();
				if (message != null) {
					result += "\n" + message; 
				}
			} else if (throwable instanceof NoDatabaseException) {
				result = "No database";
			} else if (throwable instanceof PeerReportedException) {
				// A peer's error is described by its cause: wrong password and lock conflicts get
				// specific wording, and any other cause is described recursively, falling back to
				// its toString when describeError returns null.
				Throwable cause = throwable.getCause();
				if (cause == null) {
					result = "Peer reported: " + throwable.getLocalizedMessage();
				} else if (cause instanceof WrongPasswordException) {
					result = "The peer has different password.";
				} else if (cause instanceof LockConflictException) {
					result = "The peer refused the sync request because: " + AbstractFolderController.describeLockReason((LockConflictException)cause);
				} else {
					String message = describeError(cause);
					if (message == null) {
						message = cause.toString();
					}
					result = "Peer reported: " + message;
				}
			} else if (throwable instanceof UpgradeRequiredException) {
				result = "Database needs to be upgraded";
			} else if (throwable instanceof SyncInconsistencyException) {
				result = "Cannot synchronize. Reason - "+throwable.getMessage()+" Please contact support.";
			} else if (throwable instanceof FormatException) {
				result = "The database format is not supported. You need to upgrade this software.";
			}
		}
		return result;
	}
			
	/**
	 * Explains which activity holds the lock, using the held field rather than the requested one;
	 * NO_REASON gives an empty string, so the message then ends after "because: ".
	 */
	protected static String describeLockReason(LockConflictException exception) {
		switch (exception.held) {
		case NO_REASON:
			return "";
		case SERVING_REMOTE_SYNC_REQUEST:
			return "Serving remote sync request";
		case SYNC_WITH_SERVER:
			return "Synchronizing";
		case UI_EDIT_ITEM:
			return "An item is being edited";
		case UI_DIALOG_OPEN:
			return "A dialog is opened";
		case USER_COMMAND:
			return "User command is being executed";
		case UI_UPDATING:
			return "Updating UI";
		default:
			return "unknown reason";
		}
	}
	
	public void paste(boolean value) {
		refresh();
		commitPendingEdit();
		this.runWithProgress(new PasteCommand(this, value), new ErrorHandler(this));
	}
	
	public void cut() {
		refresh();
		commitPendingEdit();
		state.setSecondary(state.getSelectedItems(), true);
	}
	
	public void copy() {
		refresh();
		commitPendingEdit();
		state.setSecondary(state.getSelectedItems(), false);
	}
	
	/**
	 * Outside the Trash, the selection is moved to the trash at once without asking. Inside the
	 * Trash, a dialog confirms permanent deletion, naming the first selected item's title and
	 * warning when that item is a non-empty folder.
	 */
	public void confirmDelete() {
		refresh();
		commitPendingEdit();
		
		final Object[] selection = state.getSelectedItems();
		
		boolean inTrash;
		Object selectedItem;
		String title;
		boolean hasChildren;
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.canEditSelection(session)) {
					return;
				}

				Object trash = DatabaseSchema.getTrash(session);
				
				inTrash = state.getSelected() == trash;
				
				selectedItem = selection[0];
				title = BaseUtils.getTitle(
						selectedItem,
						SyncSettings.getInstance().openSession(),
						session);
				
				// Children are counted only when the strategy accepts the item as a container; for
				// other items hasChildren stays false even if the session lists children.
				hasChildren = state.getStrategy().accepts(selectedItem, session) && session.getChildIterator(selectedItem).getCount() > 0;
			} finally {
				getDatabase().release();
			}	
		} catch (Exception e) {
			handleError(e);
			return;
		}
		
		String message;
		if (inTrash) {
			if (selection.length == 1) {
				message = hasChildren ?
				"This folder is not empty. Are you sure you want to permanently delete this folder and all its contents?\nTitle: " + title :
				"Are you sure you want to permanently delete the item?\nTitle: " + title;

				showDialog("Delete", message, new DeleteItemAction(this, selectedItem));
			} else {
				message = "Multiple items are selected. Are you sure you want to permanently delete all of them?";
				showDialog("Delete", message, new DeleteItemsAction(this, selection));
			}
		} else {
			// The first session was released above, so the move to the trash takes a second
			// acquisition of its own.
			try {
				ItemSession updateSession = getDatabase().acquire(CommandSource.USER_COMMAND);
				try {
					deleteItems(selection, false, updateSession);
				} finally {
					getDatabase().release();
				}
			} catch (Exception e) {
				handleError(e);
			}
		}
	}
	
	/**
	 * Removes or trashes the selection and then selects a neighbour of the removed range. An empty
	 * or null selection throws, and any TreeNode in it aborts before anything is changed.
	 */
	protected void deleteItems(Object[] selection, boolean permanent, ItemSession session) throws CommandException, DataException2 {
		if (selection == null || selection.length == 0)
			throw new IllegalArgumentException();
		
		for (Object item: selection) {
			if (item instanceof TreeNode) {
				throw new CommandException("Cannot delete virtual folders");
			}
		}
		
		Object start = selection[0];
		Object end = selection[selection.length - 1];
		
		Object root = state.getStrategy().transform(start, session);

		// compareNodes is used here as the index of the node within root; the first and last
		// selected items are taken as the ends of the range.
		int startIndex = session.compareNodes(root, start);
		int endIndex = session.compareNodes(root, end);
		
		Object sibling;
		// The neighbour is found before deletion, using the old layout. Example with 5 children:
		// deleting indices 1 to 2 selects child 3; deleting 3 to 4 selects child 2; deleting 0 to
		// 4 leaves sibling null and clears the selection.
		if (endIndex < session.getChildIterator(root).getCount() - 1) {
			sibling = session.getChildAt(root, endIndex + 1);
		} else {
			if (startIndex == 0) {
				sibling = null;
			} else {
				sibling = session.getChildAt(root, startIndex - 1);
			}
		}
		
		try {
			for (Object item: selection) {
				if (permanent) {
					session.removeNode(item);
				} else {
					moveToTrash(item, session);
				}
			}
			session.save();
		} catch (ApplicationException e) {
			handleError(e);
		}
		// set new selection
		if (sibling == null) {
			state.setSelectedItems((Object[])null);
		} else {
			state.setSelectedItems(new Object[] {sibling});
		}
	}
	
	/**
	 * Trashing is a move: the item is placed under the Trash root, not copied.
	 */
	protected void moveToTrash(Object item, ItemSession session) throws WrappedException2, DataException2 {
		Object folderRoot = DatabaseSchema.getTrash(session);
		session.replaceNode(folderRoot, item);
	}
	
	/**
	 * Begins editing: the UI_EDIT_ITEM acquisition is kept, not released here, and stays held
	 * until finishEditing or revertEdit releases it.
	 */
	public void editItem() {
		refresh();
		commitPendingEdit();

		if (!isEditable())
			return;

		try {
			getDatabase().acquire(CommandSource.UI_EDIT_ITEM);
			state.setBusy(true);
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	/**
	 * Saves the edit and always clears the dirty and busy flags. Its single release balances the
	 * acquisition held since editItem or addChild, which is separate from the caller's own acquire
	 * and release. Does nothing when no edit is open.
	 */
	protected void finishEditing(ItemSession session) throws StorageIoException, StoreException {
		if (!state.isBusy())
			return;
		try {
			session.save();
		} finally {
			state.setDirty(false);
			state.setBusy(false);

			getDatabase().release();
		}
	}
	
	public void saveEdit() {
		refresh();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				finishEditing(session);
			} finally {
				getDatabase().release();
			}
		} catch(Exception e) {
			handleError(e);
		}
		
		updateView();
	}

	/**
	 * Called before most commands so that an open edit is saved first. If the database cannot be
	 * acquired because of a lock conflict or a locked database, the call quietly does nothing and
	 * the edit stays open.
	 */
	public void commitPendingEdit() {
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (state.isBusy()) {
					finishEditing(session);
				}
			} finally {
				getDatabase().release();
			}
		} catch (LockConflictException e) {
		} catch (DatabaseLockedException e) {
		} catch (Exception e) {
			handleError(e);
		}				
	}
	
	/**
	 * Rolls back unsaved changes, then releases the edit acquisition exactly once, like
	 * finishEditing. The selected item's index is read before the rollback; for example, an item
	 * at index 3 leaves child 2 selected afterwards.
	 */
	protected void revertEdit(ItemSession session) throws StorageIoException, StoreException {
		int index = -1;
		Object item = state.getSelectedItem();
		if (item != null && session.containsNode(item)) {
			index = session.compareNodes(state.getParent(), state.getSelectedItem());
		}
		session.rollback();
		// keep the previous sibling selected
		if (index > 0) {
			Object previous = session.getChildAt(state.getParent(), index - 1);
			state.setSelectedItem(previous);
		} else if (item != null && !session.containsNode(item)) {
			// a new first item went with the rollback
			state.setSelectedItem(null);
		}
		state.setDirty(false);
		state.setBusy(false);
		getDatabase().release();
		updateView();
	}
	
	/**
	 * With one item being edited, a dirty edit asks whether to save and a clean one is reverted at
	 * once. With no single edit open, the browser view is shown instead.
	 */
	public void cancelEdit() {
		refresh();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (state.isBusySingle()) {
					if (state.isDirty()) {
						showDialog("Save", "Selected item is changed. Do you want to save changes?", new SaveChangesAction(this));
					} else {
						revertEdit(session);
					}
				} else {
					showBrowser();
				}
			} finally {
				getDatabase().release();
			}
		} catch(Exception exception) {
			handleError(exception);
		}
	}
	
	protected void discardChanges() {
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				revertEdit(session);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

	// the session stays acquired while the new item is being edited; a failed add releases it
	protected void addChild(String type) throws DatabaseLockedException, WrappedException2, DataException2, LockConflictException, WrappedDataException {
		// The acquisition made here becomes the edit acquisition on success; it is released only
		// on failure before the exception is rethrown.
		ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
		try {
			Object parent = state.getParent();
			Object child = session.addNode(parent, type);
			Object sibling = state.getSelectedItem();
			if (sibling != null) {
				// When an item is selected, the new child is repositioned next to it using false
				// for the after flag; otherwise it stays where addNode put it.
				session.replaceNodeWith(parent, child, sibling, false);
			}
			state.setSelectedItem(child);
		} catch (Throwable t) {
			getDatabase().release();
			throw t;
		}
		
		state.setBusy(true);
	}
 	
	public void createItem(String type) {
		refresh();
		commitPendingEdit();
		
		if (!isEditable())
			return;
		
		try {
			// Folders are created through a title dialog whose action calls addFolder; any other
			// type is added at once and opened for editing.
			if ("jla:Folder".equals(type)) {
				showNewFolderDialog();
			} else {
				addChild(type);
			}
		} catch(Throwable e) {
			handleError(e);
		}
	}
	
	protected void addFolder(String title) {
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				Object current = state.getParent();
				
				// The new folder is repositioned next to the selected item in the same way
				// addChild positions a new item, and everything is stored in one save.
				Object key = DatabaseSchema.addFolder(current, title, session);
				Object subject = state.getSelectedItem();
				if (subject != null) {
					session.replaceNodeWith(current, key, subject, false);
				}
				if (!FolderType.isClosed(session, current)) {
					FolderType.setClosed(session, current, false);
				}
				session.save();
			} finally {
				getDatabase().release();
			}
		} catch (AppException e) {
			handleError(e);
		}
	}
	
	private void showNewFolderDialog() {
		showActionDialog((String)null, (ValueListener)new NewFolderAction(this));
	}
	
	public void showFolder(Object root, Object folder) {
		showFolder(root, folder, true);
	}
	
	public void showFolder(Object root, Object folder, boolean addToHistory) {
		refresh();
		if (folder == null)
			return;
		commitPendingEdit();
		
		// Reload means asking for an AbstractFolder root as its own folder: its cached contents
		// are cleared under the lock and then refilled by FolderRefreshTask after the lock is
		// released. Asking for the current folder without reload does nothing.
		boolean reload = root instanceof AbstractFolder && folder == root;
		try {
			getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (folder == state.getParent() && !reload) {
					return;
				}
				state.setSelectedItems((Object[])null);
				if (reload) {
					((AbstractFolder)root).clear();
					state.setSelected(root, folder, addToHistory);
				} else {
					state.setSelected(root, folder, addToHistory);
				}
			} finally {
				getDatabase().release();
			}
		} catch (Throwable e) {
			handleError(e);
		}
		if (reload) {
			runWithProgress(new FolderRefreshTask(this, (AbstractFolder)root), new RefreshErrorHandler(this));
		}
	}
	
	public void openMainFolder() {
		refresh();
		showFolder(state.getMainFolder(), state.getMainFolder(), true);
	}
	
	public void openTrash() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				state.setSelected(DatabaseSchema.getTrash(session), DatabaseSchema.getTrash(session), true);
				state.setSelectedItem(null);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public void openContexts() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				state.setSelected(DatabaseSchema.getTaskContextList(session), DatabaseSchema.getTaskContextList(session), true);
				state.setSelectedItem(null);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public void openHome() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (state.getSelected() == DatabaseSchema.getFolders(session)) {
					return;
				}
				state.setSelected(DatabaseSchema.getFolders(session), DatabaseSchema.getFolders(session), true);
				state.setSelectedItem(null);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public void search(String text, String options) {
		refresh();
		try {
			getDatabase().acquire(CommandSource.USER_COMMAND);
			SearchFolder root;
			SearchFolder folder;
			try {
				// The query is set under the lock; passing the search folder as both root and
				// folder lets showFolder take its reload path when that folder is an
				// AbstractFolder.
				state.getSearchFolder().setQuery(text, options);
				root = state.getSearchFolder();
				folder = state.getSearchFolder();
			} finally {
				getDatabase().release();
			}
			showFolder(root, folder, true);
		} catch (Exception e) {
			handleError(e);
		}
		updateView();
	}
	
	public void clearStartDate() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				// Only jla:Task items in the selection have their start date cleared; other
				// selected items are left unchanged, and everything is stored in one save.
				for (Object item: state.getSelectedItems()) {
					if ("jla:Task".equals(session.getTypeName(item))) {
						session.setDateProperty(item, "jla:start", (Calendar)null);
					}
				}
				session.save();
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public void setStartDateToday() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				// The current time is cut back to the start of today, and that one Calendar is set
				// on every selected task.
				Calendar today = Calendar.getInstance();
				BaseUtils.toStartOfDay(today);
				for (Object item: state.getSelectedItems()) {
					if ("jla:Task".equals(session.getTypeName(item))) {
						session.setDateProperty(item, "jla:start", today);
					}
				}
				session.save();
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public void locateSelectedItem() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.isSingleSelectionInContainer()) {
					return;
				}
				Object item = state.getSelectedItem();
				if (item == null) {
					return;
				}
				// Jumps to the selected item's containing folder inside the Folders root, with a
				// history entry, so an item found in another view can be seen in place.
				Object parent = state.getStrategy().transform(item, session);
				state.setSelected(DatabaseSchema.getFolders(session), parent, true);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	protected abstract void onHistoryEmpty();
	
	public void clearHistory() {
		refresh();
		state.clearHistory();
	}
	
	public void goBack() {
		refresh();
		if (isUiBusy())
			return;
		
		// History entries are replayed with addToHistory false so that going back does not push a
		// new entry; with empty history the subclass decides what to do.
		HistoryEntry entry = null;
		if (state.hasHistory()) {
			state.setSelectedItem(null);
			entry = state.popHistory();
		} else {
			onHistoryEmpty();
		}
		if (entry != null) {
			showFolder(entry.previousSelected, entry.previousParent, false);
		}
	}
	
	protected void toggleTaskCompleted(ItemSession session, Object item) throws CommandException {
		TaskType type = TaskType.getInstance();
		DateFormatters formatters = SyncSettings.getInstance().openSession();
		// Flips completion: a completed task is marked not completed and the reverse, according to
		// its current state.
		type.markCompleted(session, item, !type.getTaskState(session, item, formatters).isCompleted(), formatters);
	}

	public Guid createTaskContext(String title) {
		if (title == null)
			throw new IllegalArgumentException();
		
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				// An empty title adds no context and returns null; a null title throws before any
				// lock is taken.
				if (title.length() == 0)
					return null;
				
				Object context = DatabaseSchema.getTaskContextList(session);
				Object node = session.addNode(context, "jla:TaskContext");
				session.setStringProperty(node, "jla:title", title);
				return session.getId(node);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
		return null;
	}
	
	public void confirmOptimize() {
		refresh();
		showDialog(
				"Optimize database",
				"You must sync all your devices before optimizing any database. Have you already done it?",
				new OptimizeAction(this)
		);
	}

	/**
	 * Returns true when the database is already open or opens now, including when it needs an
	 * upgrade, which then runs in the background with the same password. A wrong password returns
	 * false and adds one to the failure count.
	 */
	public boolean unlockDatabase(String password) {
		refresh();
		
		if (isUiBusy())
			return false;
		
		if (getDatabase().isReady())
			return true;
			
		try {
			getDatabase().loadData(password, false);

			setFailedAttempts(0);
			return true;
		} catch (UpgradeRequiredException e) {
			runWithProgress(new UpgradeTask(this, password), new ErrorDisplayCallback(this));
			setFailedAttempts(0);
			return true;
		} catch (WrongPasswordException e) {
			setFailedAttempts(getFailedAttempts() + 1);
			
			// Integer.MAX_VALUE means no limit. Example with a limit of 10: the 7th failure
			// reports "3 attempts left!" and, since 7 is above FREE_PASSWORD_ATTEMPTS, runs the
			// delay task first; the 10th failure goes to lockAfterFailures instead. Failures 1 to
			// 5 are reported directly.
			int maxAttempts = SyncSettings.getInstance().getMaxItems(); 
			boolean hasLimit = (maxAttempts != Integer.MAX_VALUE);
			boolean lockThis = hasLimit && (getFailedAttempts() >= maxAttempts);
			if (hasLimit) {
				int remainingAttempts = maxAttempts - getFailedAttempts();
				String message = String.format("%s attempts left!", remainingAttempts);
				e = new WrongPasswordException(message);
			}
			
			if (lockThis) {
				lockAfterFailures();
			} else if (getFailedAttempts() > FREE_PASSWORD_ATTEMPTS) {
				runWithProgress(new PasswordDelayTask(this), new FailureCallback(this, e));
			} else {
				handleError(e);
			}
		} catch (AppException e) {
			handleError(e);
		}
		return false;
	}	
	
	/**
	 * Resets the counter before showing the lock screen, so the next round of attempts starts from
	 * zero.
	 */
	protected void lockAfterFailures() {
		setFailedAttempts(0);
		showLockScreen();
	}
	
	protected void openFile(File file) {
		setFailedAttempts(0);
		importFile(file);
	}

	/**
	 * The idle timer is touched before the timers start, so the first poll does not find a stale
	 * idle time; the saved selection is then restored with the unlock cause.
	 */
	protected void onDatabaseUnlocked(ItemSession session) {
		autoLockTimer.touch();
		startTimers();
		applySelection(session, RestoreCause.DATABASE_UNLOCKED);
	}

	protected void exportDatabase(File file, ItemSession session) throws IOException {
		try {
			DateFormatters formatters = SyncSettings.getInstance().openSession();
			CsvExporter exporter = new CsvExporter(formatters);
			
			// The full CSV text is built before the file is opened, so an export failure does not
			// create the file. A failure while writing deletes the partial file and rethrows the
			// exception.
			String text = exporter.export(session); 

			FileOutputStream stream = new FileOutputStream(file);
			OutputStreamWriter writer = new OutputStreamWriter(stream, Charset.forName("UTF-8"));
			
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			file.delete();
			throw e;
		}
	}
	
	public boolean changePassword(String oldPassword, String newPassword) {
		refresh();
		try {
			return getDatabase().checkPassword(oldPassword, newPassword);
		} catch (Exception e) {
			handleError(e);
			return false;
		}
	}
	
	public void editFolder() {
		refresh();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.canOpen(session)) {
					return;
				}
				Object folder = state.getParent();
				// Virtual folders cannot be edited; the exception goes to handleError below.
				if (folder instanceof TreeNode) {
					throw new IllegalStateException("Cannot edit a virtual folder");
				}
				// The view moves to the folder's parent and selects the folder, so editItem edits
				// the folder's own record. The edit acquisition taken inside editItem outlives the
				// release at the end of this method.
				Object parent = state.getStrategy().transform(folder, session);
				state.setSelected(state.getSelected(), parent, true);
				state.setSelectedItem(folder);
				editItem();
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Stops the timer poll, expires the clipboard timer so copied text is cleared, and saves then
	 * wipes the view selection.
	 */
	protected void resetDatabaseState() {
		stopTimers();
		clipboardTimer.forceExpire();
		captureSelection();
	}
	
	public void createDatabase(String password) {
		refresh();
		commitPendingEdit();
		try {
			getDatabase().createNew(password, false, SYNC_TIMEOUT_MILLIS, SYNC_RETRY_COUNT, CHUNK_SIZE);
		} catch (AppException e) {
			handleError(e);
		}
	}

	public void copyFolder() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.canLinkParent(session)) {
					return;
				}
				
				state.setSecondary(new Object[] { state.getParent() }, false);
			} finally {
				getDatabase().release();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public void deleteFolder() {
		refresh();
		commitPendingEdit();
		try {
			String message = null;
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			boolean inTrash;
			try {
				if (!state.canAttachParent(session)) {
					return;
				}

				Object trash = DatabaseSchema.getTrash(session);
				
				inTrash = state.getSelected() == trash;
				
				if (inTrash) {
					String title = BaseUtils.getTitle(
							state.getParent(),
							SyncSettings.getInstance().openSession(),
							session);

					// Only a folder already in the Trash needs a confirmation message; otherwise
					// the folder is moved to the trash straight away after the session is
					// released.
					boolean hasChildren = session.getChildIterator(state.getParent()).getCount() > 0;
					 
					message = hasChildren ?
							"This folder is not empty. Are you sure you want to permanently delete this folder and all its contents?\nTitle: " + title :
							"Are you sure you want to permanently delete this folder?\nTitle: " + title;
				}
			} finally {
				getDatabase().release();
			}	
	
			if (inTrash) {
				showDialog("Delete", message, new DeleteFolderAction(this));
			} else {
				deleteCurrentFolder(false);
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

	private void deleteCurrentFolder(boolean permanent) {
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				// The parent of the current folder is found before the folder is removed, so the
				// view can move to it once the save has finished.
				Object item = state.getStrategy().transform(state.getParent(), session);
				
				if (permanent) {
					session.removeNode(state.getParent());
				} else {
					moveToTrash(state.getParent(), session);
				}
				
				session.save();

				state.setSelected(state.getSelected(), item, false);
			} finally {
				getDatabase().release();
			}						
		} catch (AppException e) {
			handleError(e);
		}		
	}

	public void cutFolder() {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.canMoveToParent(session)) {
					return;
				}
				
				state.setSecondary(new Object[] { state.getParent() }, true);
			} finally {
				getDatabase().release();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}
	
	public void dropItemsInto(Object drop) {
		refresh();
		commitPendingEdit();
		
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				// Moves each clipboard item under the drop target in one save. A data error shows
				// the drop-into-child message, and the clipboard is cleared in both cases.
				if (!state.canPasteItem(drop, session)) {
					return;
				}

				try {
					Object[] clipboard = state.getClipboard();
					for (Object item: clipboard) {
						session.replaceNode(drop, item);
					}
					session.save();
					state.setSelectedItems((Object[])null);
				} catch (DataException2 e) {
					showMessage("Error", DROP_INTO_CHILD_ERROR);
				}
				
				state.setClipboard((Object[])null);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}				
	}

	public void copyItems(Object place, boolean after) {
		refresh();
		commitPendingEdit();
		try {
			ItemSession session = getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				if (!state.canPasteInto(place, session)) {
					return;
				}
				
				Object sibling = place;
				Object parent = state.getStrategy().transform(sibling, session);
				
				Object[] clipboard = state.getClipboard();
				// If any clipboard item is the target itself or the target's parent, the whole
				// paste stops with nothing changed and the clipboard left set.
				for (Object item: clipboard) {
					if (item == sibling || item == parent)
						return;
				}
				
				try {
					// Items are placed relative to the same sibling, walking the clipboard from
					// first to last when inserting after it and from last to first when inserting
					// before it.
					if (after) {
						for (int i = 0; i < clipboard.length; i++) {
							session.replaceNodeWith(parent, clipboard[i], sibling, after);
						}
					} else {
						for (int i = clipboard.length - 1; i >= 0; i--) {
							session.replaceNodeWith(parent, clipboard[i], sibling, after);
						}
					}
					session.save();
				} catch (DataException2 e) {
					showMessage("Error", DROP_INTO_CHILD_ERROR);
				}

				state.setClipboard((Object[])null);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	public void setClipboard(Object[] clipboard) {
		refresh();
		state.setClipboard(clipboard);
	}
	
	public void setIdleTimeout(int idleTimeout) {
		refresh();
		
		SyncSettings settings = SyncSettings.getInstance();
		// Settings are written only when the value changes, and each write is enclosed in a
		// connect and disconnect pair.
		if (settings.getIdleTimeout() != idleTimeout) {
			settings.connect();
			settings.setIdleTimeout(idleTimeout);
			settings.disconnect();
		}
	}

	public void confirmCheckRepair() {
		refresh();
		showDialog(
			"Check and repair database",
			"You must back up your database before continuing. Have you already done it?",
			new RepairAction(this)
		);		
	}
	
	public void lockDatabase() {
		refresh();
		try {
			lock();
		} catch (Throwable err) {
			handleError(err);
		}
	}

	protected void onClipboardTimeout() {
		// The system clipboard is cleared only if it still holds the text this controller put
		// there, so text the user copied later from elsewhere is kept.
		if (copiedText != null && copiedText.equals(getClipboardText())) {
			clearClipboard();
		}
		copiedText = null;
	}	
	
	/**
	 * Touching the clipboard timer starts or extends the period after which onClipboardTimeout
	 * clears the copied text.
	 */
	public void copyToClipboard(String text) {
		refresh();
		clipboardTimer.touch();
		
		this.copiedText = text;
		setClipboardText(text);
	}
	
	/**
	 * Removes deleted nodes from the view state under a UI_UPDATING lock, which describeError
	 * reports as an empty message if it fails.
	 */
	private void refreshUi() {
		try {
			ItemSession session = getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				state.pruneDeleted(session);
			} finally {
				getDatabase().release();
			}
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	// Give the helper classes of this package access to private members
	static void runRefreshUi(AbstractFolderController controller) {
		controller.refreshUi();
	}
	
	static Object runCopyFolderAsTaskList(AbstractFolderController controller, Object folder, Object parent, ItemSession session) throws WrappedException2, WrappedDataException {
		return controller.copyFolderAsTaskList(folder, parent, session);
	}
	
	static void runDeleteCurrentFolder(AbstractFolderController controller, boolean permanent) {
		controller.deleteCurrentFolder(permanent);
	}

}
