/*
 * Creates the window's actions, lays them out in the menu bar and keeps their enabled state
 * current. makeActions builds most actions and registers them, and fillMenuBar reads the same
 * fields, so it relies on makeActions having run; one group is instead built with the advisor
 * itself. updateActions borrows a UI-updating database session and hands it to updateEnablement,
 * which asks ViewState about the current view and selection for each action. The constructor
 * stores the advisor in a static field, and each listener added in the constructor and makeActions
 * receives this advisor.
 */
package unnamed;

import com.fensalix.bfolders.base.ViewState;
import com.fensalix.bfolders.eclipse.Application;
import com.fensalix.bfolders.eclipse.view.WebBrowserView;

import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionInfo;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * An action bar advisor is responsible for creating,
 * adding, and disposing of the actions added to a workbench
 * window. Each window will be populated with
 * new actions.
 */
public class WorkbenchActionBarAdvisor extends ActionBarAdvisor {

    /**
     * Set by makeActions; updateActions reads it, so makeActions must have run first.
     */
    private IWorkbenchWindow window;
    /**
     * Most actions are public fields, so code holding this advisor, for instance through
     * getInstance, can use them directly.
     */
    public NewFolderAction newFolderAction;
    public TaskListAction taskListAction;
    public NewNoteAction newNoteAction;
    public BookmarkAction newBookmarkAction;
    public NewPasswordAction newPasswordAction;
    public NewContactAction newContactAction;
    public NewCreditCardAction newCreditCardAction;
    public NewCardAction newCardAction;
    public NewTaskAction newTaskAction;
    public TaskContextAction taskContextAction;
    public ContactListAction contactListAction;
    public JournalAction journalAction;
    public NewJournalEntryAction newJournalEntryAction;
    public IWorkbenchAction quitAction;
    public IWorkbenchAction aboutAction;
    public IAction helpAction;
    public IAction cutAction;
    public IAction copyAction;
    public IAction pasteAction;
    public IAction selectAllAction;
    public IAction preferencesAction;
    public Action goUpAction;
    public Action goBackAction2;
    public Action goBackAction;
    public Action sortAction;
    public NewItemAction newItemAction;
    /**
     * Built in makeActions but never registered; it is reached only as an item of the Tools menu.
     */
    private Action syncAction;
    public Action findAction;
    public IAction agendaAction;
    public LocateAction locateAction;
    public IAction deleteItemAction;
    public LockDatabaseAction lockDatabaseAction;
    public EditRetargetAction editRetargetAction;
    public SaveAction saveAction;
    public CancelEditAction cancelEditAction;
    public CheckForUpdatesAction checkForUpdatesAction;
    public DefaultAction defaultAction;
    /**
     * Neither registered nor in a menu; makeActions activates it as a key handler that holds only
     * under a focus condition.
     */
    private Action backspaceAction;
    /**
     * This group is created with the advisor itself, before makeActions runs, and none of them is
     * passed to register; the menus and updateEnablement use them through these fields.
     */
    public ScheduleAction scheduleAction = new ScheduleAction();
    public UnscheduleAction unscheduleAction = new UnscheduleAction();
    private RestoreBackupAction restoreBackupAction = new RestoreBackupAction();
    private DeleteDatabaseAction deleteDatabaseAction = new DeleteDatabaseAction();
    private OptimizeDatabaseAction optimizeDatabaseAction = new OptimizeDatabaseAction();
    private RepairDatabaseAction repairDatabaseAction = new RepairDatabaseAction();
    public ConvertToTaskAction convertToTaskAction = new ConvertToTaskAction();
    public ConvertToTaskListAction convertToTaskListAction = new ConvertToTaskListAction();
    public IAction backupAction = new BackupAction();
    public IAction changePasswordAction = new ChangePasswordAction();
    public IAction exportCsvAction = new ExportCsvAction();
    public IAction importDataAction = new ImportDataAction();
    public IAction resetLayoutAction = new ResetLayoutAction();
    public IAction manageContextsAction = new ManageContextsAction();
    public IAction trashAction = new TrashAction();
    public IAction foldersAction = new FoldersAction();
    private EmptyTrashAction emptyTrashAction = new EmptyTrashAction();
    public ResetTasksAction resetTasksAction = new ResetTasksAction();
    public DeleteCompletedAction deleteCompletedAction = new DeleteCompletedAction();
    public AutoFillAction autoFillAction;
    public CopyUsernameAction copyUsernameAction;
    public CopyPasswordAction copyPasswordAction;
    
    /**
     * The last advisor constructed; null until the first one exists, and each new advisor replaces
     * the one before.
     */
    private static WorkbenchActionBarAdvisor instance;
    
    public WorkbenchActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
        // Stored first, so getInstance returns this advisor from construction onward until a later
        // advisor overwrites it.
        instance = this;
        // The content listener is built around this advisor and stays registered with the
        // database.
        EclipseApplication.getDatabase().addListener(new ContentListenerAdapter(this));
    }
    
    public static WorkbenchActionBarAdvisor getInstance() {
        return instance;
    }

    /**
     * register() hands each action to the advisor, which keeps it for key bindings and disposal.
     */
    @SuppressWarnings("deprecation")
    protected void makeActions(final IWorkbenchWindow window) {
        this.window = window;
        newFolderAction = new NewFolderAction();
        register(newFolderAction);
        
        newNoteAction = new NewNoteAction();
        register(newNoteAction);

        newBookmarkAction = new BookmarkAction();
        register(newBookmarkAction);
        
        newPasswordAction = new NewPasswordAction();
        register(newPasswordAction);

        newContactAction = new NewContactAction();
        register(newContactAction);

        newCreditCardAction = new NewCreditCardAction();
        register(newCreditCardAction);

        newCardAction = new NewCardAction();
        register(newCardAction);

        newTaskAction = new NewTaskAction();
        register(newTaskAction);

        // These four are created but not registered; only the New menu and updateEnablement use
        // them.
        taskListAction = new TaskListAction();
        taskContextAction = new TaskContextAction();
        contactListAction = new ContactListAction();
        journalAction = new JournalAction();

        newJournalEntryAction = new NewJournalEntryAction();
        register(newJournalEntryAction);

        newItemAction = new NewItemAction();
        register(newItemAction);
        
        // Quit, About and Preferences come from the workbench's standard factory and are bound to
        // this window.
        quitAction = ActionFactory.QUIT.create(window);
        register(quitAction);

        aboutAction = ActionFactory.ABOUT.create(window);
        register(aboutAction);

        preferencesAction = ActionFactory.PREFERENCES.create(window);
        register(preferencesAction);
        
        cutAction = new CutAction(window);
        register(cutAction);

        copyAction = new CopyAction(window);
        register(copyAction);

        editRetargetAction = new EditRetargetAction(window);
        register(editRetargetAction);
        
        defaultAction = new DefaultAction(window);
        register(defaultAction);

        saveAction = new SaveAction();
        register(saveAction);

        cancelEditAction = new CancelEditAction();
        register(cancelEditAction);

        goUpAction = new GoUpAction();
        register(goUpAction);
        
        backspaceAction = new BackspaceAction();
        // Backspace goes up only while a control tracked under this id has the focus, so text
        // fields keep the key.
        ((IHandlerService) window.getService(IHandlerService.class)).activateHandler(BackspaceAction.ACTION_ID,
                new ActionHandler(backspaceAction), new Expression() {
            public EvaluationResult evaluate(IEvaluationContext context) {
                // True only when the focused control's id equals this string exactly; when no id
                // is set the variable is null and equals returns false.
                return EvaluationResult.valueOf("com.fensalix.bfolders.eclipse.context.control.backspace"
                        .equals(context.getVariable(ISources.ACTIVE_FOCUS_CONTROL_ID_NAME)));
            }
            // Declaring the variable lets the handler service evaluate the expression again
            // whenever the active focus control id changes.
            public void collectExpressionInfo(ExpressionInfo info) {
                info.addVariableNameAccess(ISources.ACTIVE_FOCUS_CONTROL_ID_NAME);
            }
        });

        // goBackAction is registered but placed in no menu here; the View menu holds goBackAction2
        // instead.
        goBackAction = new GoBackAction(window);
        register(goBackAction);

        goBackAction2 = new GoBackMenuAction(window);
        register(goBackAction2);

        sortAction = new SortAction();
        register(sortAction);

        syncAction = new SyncAction(window);
        
        findAction = new SearchAction(window);
        register(findAction);
        
        locateAction = new LocateAction();
        register(locateAction);
        
        agendaAction = new AgendaMenuAction(window);
        register(agendaAction);
        
        helpAction = new ProductHelpAction();
        register(helpAction);

        deleteItemAction = new DeleteAction(window);
        register(deleteItemAction);
        
        lockDatabaseAction = new LockDatabaseAction();
        register(lockDatabaseAction);
        
        pasteAction = new PasteAction(window);
        register(pasteAction);

        // The constructor also adds this action as a part listener of the window, so it retargets
        // as the active part changes.
        selectAllAction = new SelectAllAction(window);
        register(selectAllAction);

        checkForUpdatesAction = new CheckForUpdatesAction(window);
        register(checkForUpdatesAction);

        copyUsernameAction = new CopyUsernameAction(window);
        register(copyUsernameAction);
        
        copyPasswordAction = new CopyPasswordAction(window);
        register(copyPasswordAction);
        
        autoFillAction = new AutoFillAction(window);
        register(autoFillAction);
        
        // Both listeners receive this advisor; they are added last, after every action field has
        // been set.
        ViewState.getInstance().addStateListener(new RefreshListener(this));
        
        window.addPageListener(new WorkbenchPageListener(this));
    }

    /**
     * Sets enablement only for the actions named in updateEnablement; restore, delete database,
     * quit, clipboard and the other actions keep whatever state they manage themselves.
     */
    protected void updateActions() {
        IWorkbenchPage page = window.getActivePage();
        
        // nothing to update without an active page
        if(page==null) {
            return;
        }
        
        // Computed once and used by both the normal and the fallback pass, so the browser-only
        // actions come out the same either way.
        boolean internalBrowserActive = page.getActivePart() instanceof WebBrowserView;
        
        try {
            // Paired with the release in the finally block, which runs even when updateEnablement
            // throws.
            ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            try {
                updateEnablement(internalBrowserActive, session);
            }
            finally {
                EclipseApplication.getDatabase().release();
            }
        }
        catch(AppException e) {
            try {
                updateEnablement(internalBrowserActive, null);
            }
            catch (ApplicationException2 e2) {
                EclipseApplication.getInstance().handleError(e);
            }
            EclipseApplication.getInstance().handleError(e);
        }
    }

    /**
     * A null session stands for no usable database: every session!=null test becomes false and the
     * ViewState checks receive null. Most item actions also need the active part not to be the
     * browser view. For example, with the browser active and a session open, save and new note are
     * disabled while find, lock and the three browser actions are enabled.
     */
    private void updateEnablement(boolean internalBrowserActive, ItemSession session) {
        ViewState viewState = ViewState.getInstance();

        // canRefresh takes the session but isBusySingle does not, so cancel can stay enabled even
        // in the null-session fallback.
        saveAction.setEnabled(!internalBrowserActive && viewState.canRefresh(session));
        cancelEditAction.setEnabled(!internalBrowserActive && viewState.isBusySingle());
 
        goUpAction.setEnabled(!internalBrowserActive && viewState.isParentDifferent(session));
        // These four depend only on the browser flag and on a session existing, not on the
        // selection.
        manageContextsAction.setEnabled(!internalBrowserActive && session!=null);
        agendaAction.setEnabled(!internalBrowserActive && session!=null);
        trashAction.setEnabled(!internalBrowserActive && session!=null);
        foldersAction.setEnabled(!internalBrowserActive && session!=null);

        // The mirror of the rule above: these are enabled only while the browser view is the
        // active part, whatever the session.
        autoFillAction.setEnabled(internalBrowserActive);
        copyUsernameAction.setEnabled(internalBrowserActive);
        copyPasswordAction.setEnabled(internalBrowserActive);
        
        // Find ignores the browser flag, and locate depends on the selection alone, ignoring both
        // the flag and the session.
        findAction.setEnabled(session!=null);
        locateAction.setEnabled(viewState.isSingleSelectionInContainer());

        newItemAction.setEnabled(!internalBrowserActive && viewState.canRelocate(session));
        
        // Each new-item action is enabled only when its own ViewState check passes for the session
        // and the browser view is not active.
        newBookmarkAction.setEnabled(!internalBrowserActive && viewState.isBookmark(session));
        newContactAction.setEnabled(!internalBrowserActive && viewState.isContact(session));
        newCreditCardAction.setEnabled(!internalBrowserActive && viewState.isCreditCard(session));
        newCardAction.setEnabled(!internalBrowserActive && viewState.isCard(session));
        newFolderAction.setEnabled(!internalBrowserActive && viewState.isFolder(session));
        newNoteAction.setEnabled(!internalBrowserActive && viewState.isNote(session));
        newPasswordAction.setEnabled(!internalBrowserActive && viewState.isPassword(session));
        newTaskAction.setEnabled(!internalBrowserActive && viewState.isTask(session));
        taskListAction.setEnabled(!internalBrowserActive && viewState.isTaskList(session));
        taskContextAction.setEnabled(!internalBrowserActive && viewState.isTaskContext(session));
        contactListAction.setEnabled(!internalBrowserActive && viewState.isContactList(session));
        journalAction.setEnabled(!internalBrowserActive && viewState.isJournal(session));
        newJournalEntryAction.setEnabled(!internalBrowserActive && viewState.isJournalEntry(session));
        scheduleAction.setEnabled(!internalBrowserActive && viewState.canStartTask(session));
        unscheduleAction.setEnabled(!internalBrowserActive && viewState.canStopTask(session));
        
        convertToTaskAction.setEnabled(!internalBrowserActive && viewState.areAllNotes(session));
        convertToTaskListAction.setEnabled(!internalBrowserActive && viewState.areAllFolders(session));
        
        deleteCompletedAction.setEnabled(!internalBrowserActive && viewState.isInTaskList(session));
        resetTasksAction.setEnabled(!internalBrowserActive && viewState.isTaskListParent(session));

        // Database-wide actions ignore the browser flag; optimize and repair also require
        // isNotBusyAvailable for the session.
        lockDatabaseAction.setEnabled(session!=null);
        backupAction.setEnabled(session!=null);
        optimizeDatabaseAction.setEnabled(viewState.isNotBusyAvailable(session));
        repairDatabaseAction.setEnabled(viewState.isNotBusyAvailable(session));
        changePasswordAction.setEnabled(session!=null);
        exportCsvAction.setEnabled(session!=null);
        importDataAction.setEnabled(session!=null);

        preferencesAction.setEnabled(session!=null);
        // Emptying the trash ignores the browser flag and depends only on hasChildren for the
        // session.
        emptyTrashAction.setEnabled(viewState.hasChildren(session));

        // The check mark is set apart from enablement, so the sort item can show as checked while
        // disabled.
        sortAction.setEnabled(!internalBrowserActive && viewState.isNotJournalParent(session));
        sortAction.setChecked(viewState.hasPositiveCount(session));
    }

    /**
     * Each menu is built in its own block, then all are added to the bar in a different order,
     * which is the order shown: File, Edit, View, Actions, Browser, Tools, Help. Items without a
     * field, such as the license item, are created anew on each call.
     */
    protected void fillMenuBar(IMenuManager menuBar) {
        // Nested inside the File menu below; separators split it into three groups.
        MenuManager newMenu = new MenuManager("Ne&w","menu.new");
        {
            newMenu.add(new Separator());
            newMenu.add(newNoteAction);
            newMenu.add(newTaskAction);
            newMenu.add(newJournalEntryAction);
            newMenu.add(newBookmarkAction);
            newMenu.add(newPasswordAction);
            newMenu.add(newContactAction);
            newMenu.add(newCardAction);
            newMenu.add(newCreditCardAction);
            
            newMenu.add(new Separator());
            newMenu.add(newFolderAction);
            newMenu.add(taskListAction);
            newMenu.add(contactListAction);
            newMenu.add(journalAction);
            
            newMenu.add(new Separator());
            newMenu.add(taskContextAction);
        }

        MenuManager fileMenu = new MenuManager("&File","file");
        {
            fileMenu.add(newMenu);
            fileMenu.add(new Separator());
            fileMenu.add(lockDatabaseAction);

            fileMenu.add(new Separator());
            fileMenu.add(backupAction);
            fileMenu.add(restoreBackupAction);

            fileMenu.add(new Separator());
            fileMenu.add(importDataAction);
            fileMenu.add(exportCsvAction);
            
            fileMenu.add(new Separator());
            fileMenu.add(optimizeDatabaseAction);
            fileMenu.add(repairDatabaseAction);
            fileMenu.add(deleteDatabaseAction);

            fileMenu.add(new Separator());
            fileMenu.add(changePasswordAction);
            
            fileMenu.add(new Separator());
            fileMenu.add(quitAction);
        }

        MenuManager editMenu = new MenuManager("&Edit","edit");
        {
            editMenu.add(editRetargetAction);
            editMenu.add(saveAction);
            editMenu.add(cancelEditAction);
            editMenu.add(new Separator());
            editMenu.add(cutAction);
            editMenu.add(copyAction);
            editMenu.add(pasteAction);
            editMenu.add(new Separator());
            editMenu.add(deleteItemAction);
            editMenu.add(selectAllAction);
        }

        // Tools, Actions and Browser are created without an id, unlike the other menus.
        MenuManager toolsMenu = new MenuManager("&Tools");
        {
            toolsMenu.add(syncAction);
            toolsMenu.add(findAction);
            toolsMenu.add(emptyTrashAction);
            toolsMenu.add(manageContextsAction);
            toolsMenu.add(new Separator());
            // On Cocoa the preferences item is left out of Tools.
            if(!Application.isCocoa) {
                toolsMenu.add(preferencesAction);
            }
        }

        MenuManager actionsMenu = new MenuManager("&Actions");
        {
            actionsMenu.add(defaultAction);
            actionsMenu.add(new Separator());
            actionsMenu.add(scheduleAction);
            actionsMenu.add(unscheduleAction);
            actionsMenu.add(new Separator());
            actionsMenu.add(resetTasksAction);
            actionsMenu.add(deleteCompletedAction);
            actionsMenu.add(new Separator());
            actionsMenu.add(convertToTaskAction);
            actionsMenu.add(convertToTaskListAction);
        }

        MenuManager browserMenu = new MenuManager("&Browser");
        {
            browserMenu.add(autoFillAction);
            browserMenu.add(copyUsernameAction);
            browserMenu.add(copyPasswordAction);
        }

        MenuManager helpMenu = new MenuManager("&Help","help");
        {
            helpMenu.add(helpAction);
            helpMenu.add(new Separator());
            helpMenu.add(new LicenseInfoAction());
            helpMenu.add(checkForUpdatesAction);
            helpMenu.add(new Separator());
            helpMenu.add(aboutAction);
            
            // On Cocoa the About item stays in the menu but is hidden; find looks it up by the
            // action's id, and the null check covers a missing item.
            if(Application.isCocoa) {
                IContributionItem contributionItem = helpMenu.find(aboutAction.getId());
                if(contributionItem!=null) {
                    contributionItem.setVisible(false);
                }
            }

        }

        MenuManager viewMenu = new MenuManager("&View","menu.view");
        {
            viewMenu.add(sortAction);
            viewMenu.add(new Separator());
            viewMenu.add(goBackAction2);
            viewMenu.add(goUpAction);
            viewMenu.add(new Separator());
            viewMenu.add(foldersAction);
            viewMenu.add(agendaAction);
            viewMenu.add(trashAction);
            viewMenu.add(new Separator());
            viewMenu.add(locateAction);
            viewMenu.add(new Separator());
            viewMenu.add(resetLayoutAction);
        }

        if(Application.isCocoa) {
            IContributionItem contributionItem = editMenu.find(preferencesAction.getId());
            if(contributionItem!=null) {
                contributionItem.setVisible(false);
            }
        }
    

        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(viewMenu);
        menuBar.add(actionsMenu);
        menuBar.add(browserMenu);
        menuBar.add(toolsMenu);
        menuBar.add(helpMenu);

    }
}
