/*
 * Holds shared view state behind the getInstance singleton: the selected object and its parent,
 * the item selection, a clipboard, a secondary item set, navigation history, peer filters and a
 * profile. Setters replace this state and then notify one of two listener lists: StateListener for
 * selection and general changes, and FolderListener for filters and profile. The many can, is and
 * are predicates read the state, usually together with an ItemSession, to decide whether a command
 * applies, and many return false for a null session. pruneDeleted drops references to deleted
 * items or disposed TreeNodes from every field that can hold them.
 */
package com.fensalix.bfolders.base;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import unnamed.LocalAddresses;
import unnamed.DatabaseSchema;
import unnamed.FolderType;
import unnamed.ItemSession;
import unnamed.Peer;
import unnamed.RepeatRule;
import unnamed.TaskStatus;
import unnamed.TaskType;
import unnamed.TypeRegistry;

public class ViewState {
    /**
     * Created eagerly at class load. getInstance returns whatever this field holds, and the
     * constructor is protected, so only subclasses and this package can create others.
     */
    protected static ViewState instance = new ViewState();

    protected ViewState() {

    }

    public static ViewState getInstance() {
        return instance;
    }

    /**
     * Supplies accepts and transform. transform is applied repeatedly until it returns null to
     * walk the chain above an object, as in buildPath and canPasteItem.
     */
    protected ItemVisitor strategy = new DatabaseSchema();

    /**
     * selected and parent are replaced only through setSelected, which reports each change to
     * StateListeners and may record history.
     */
    protected Object selected;
    protected Object parent;
    /**
     * Null when nothing is selected. setSelectedItems never stores an empty array, so a non-null
     * selection has at least one element.
     */
    protected Object[] selection;
    /**
     * secondary and its flag are always set together by setSecondary; canMergeSecondary and
     * canMergeSelected need it non-null.
     */
    protected Object[] secondary;
    protected boolean secondaryFlag;
    protected AgendaFolder mainFolder;
    protected SearchFolder searchFolder;

    /**
     * Set only through setClipboard; pruneDeleted drops the whole array when any entry is gone.
     */
    private Object[] clipboard;

    protected LocalAddresses profile;

    /**
     * Holds HistoryEntry objects. setSelected pushes them when asked to record history, and
     * popHistory pops them.
     */
    protected Stack history = new Stack();
    /**
     * StateListener objects, notified by fire methods that hold this object's monitor;
     * viewListeners holds FolderListener objects for filter and profile events.
     */
    private ArrayList stateListeners = new ArrayList();
    private ArrayList viewListeners = new ArrayList();

    public ItemVisitor getStrategy() {
        return strategy;
    }

    /**
     * Most can and is predicates return false while busy is set; dirty feeds canRefresh.
     */
    protected boolean busy;
    protected boolean dirty;

    /**
     * Null counts as present. A TreeNode is judged by isDisposed and any other object by the
     * session's isDeleted, so writer must be non-null for a non-TreeNode item.
     */
    private boolean isExcluded(Object item, ItemSession writer){
        if( item==null ) {
            return false;
        }
        if( item instanceof TreeNode ) {
            TreeNode treeNode = (TreeNode)item;
            return treeNode.isDisposed();
        }
        return writer.isDeleted(item);
    }
    /**
     * Selection, clipboard and secondary are each cleared as a whole when any one entry is gone,
     * while history entries are dropped one by one.
     */
    public void pruneDeleted( ItemSession writer ) {

        if( selection!=null ) {
            boolean found = false;
            for( Object object: selection ) {
                if( isExcluded(object,writer) ) {
                    found = true;
                    break;
                }
            }
            if( found ) {
                setSelectedItems(null);
            }
        }
        // Iterator.remove deletes from the Stack in place; an entry goes if either its selected or
        // its parent object is gone.
        Iterator ii = history.iterator();
        while( ii.hasNext() ) {
            HistoryEntry historyEntry = (HistoryEntry)ii.next();
            if( isExcluded(historyEntry.previousSelected,writer) ||
                isExcluded(historyEntry.previousParent,writer) ) {
                ii.remove();
            }
        }
        if( clipboard!=null ) {
            boolean found = false;
            for( Object object: clipboard ) {
                if( isExcluded(object,writer) ) {
                    found = true;
                    break;
                }
            }
            if( found ) {
                setClipboard(null);
            }
        }
        if( secondary!=null ) {
            boolean found = false;
            for( Object object: secondary ) {
                if( isExcluded(object,writer) ) {
                    found = true;
                    break;
                }
            }
            if( found ) {
                setSecondary(null,true);
            }
        }
        // A deleted selected clears both selected and parent; a deleted parent alone keeps
        // selected and clears parent. addHistory is false, so the deleted values are not pushed
        // onto history.
        boolean pD = isExcluded(parent,writer);
        if( isExcluded(selected,writer) ) {
            setSelected(null,null,false);
        } else if( pD ) {
            setSelected(selected,null,false);
        }
    }
    /**
     * The chosen peer filter, or null for none; setFilters resets it to null when it is an
     * inet-address peer that has left the new list.
     */
    private Peer filter;
    /**
     * Known peers: reloadFilters replaces the contents from SyncSettings, and setFilters merges
     * into them.
     */
    protected ArrayList filters = new ArrayList();

    protected ProgressTracker viewOptions = new ProgressTracker();

    public boolean isDirty() {
        return dirty;
    }

    public ProgressTracker getViewOptions() {
        return viewOptions;
    }

    public void setDirty(boolean dirty) {
        // Events fire only on an actual flip, unlike setBusy, which fires every time.
        if( this.dirty!=dirty ) {
            this.dirty = dirty;
            fireChanged();
        }
    }

    public AgendaFolder getMainFolder() {
        return mainFolder;
    }

    public SearchFolder getSearchFolder() {
        return searchFolder;
    }

    public Object getSelected() {
        return selected;
    }

    public void setMainFolder(AgendaFolder mainFolder) {
        this.mainFolder = mainFolder;
    }

    public void setSearchFolder(SearchFolder searchFolder) {
        this.searchFolder = searchFolder;
    }

    /**
     * These is checks ask through matchesType whether the parent accepts the named type, so all of
     * them fail while the trash object is selected.
     */
    public boolean isBookmark(ItemSession writer) {
        return matchesType(parent,"jla:Bookmark",writer);
    }

    public boolean isContact(ItemSession writer) {
        return matchesType(parent,"jla:Contact",writer);
    }

    public boolean isCreditCard(ItemSession writer) {
        return matchesType(parent,"jla:CreditCard",writer);
    }

    public boolean isCard(ItemSession writer) {
        return matchesType(parent,"jla:Card",writer);
    }

    public boolean isNote(ItemSession writer) {
        return matchesType(parent,"jla:Note",writer);
    }

    public boolean isPassword(ItemSession writer) {
        return matchesType(parent,"jla:Password",writer);
    }

    public boolean isFolder(ItemSession writer) {
        return matchesType(parent,"jla:Folder",writer);
    }

    /**
     * The parameter shadows the field; canPasteItem passes a paste target here instead. Returns
     * false for a null parent or writer, while the trash folder is selected, or for a TreeNode
     * parent; otherwise DatabaseSchema.typeAccepts decides.
     */
    protected boolean matchesType(Object parent, String type,ItemSession writer) {
        if( parent==null ) {
            return false;
        }
        if( writer==null ) {
            return false;
        }
        if( selected==DatabaseSchema.getTrash(writer)) {
            return false;
        }
        if( parent instanceof TreeNode ) {
            return false;
        }
        return DatabaseSchema.typeAccepts(parent,type,writer);
    }

    /**
     * canOpen and canRelocate share the isSelectedElsewhere test.
     */
    public boolean canOpen(ItemSession writer) {
        return isSelectedElsewhere(writer);
    }

    /**
     * True only when a session exists, selected is non-null, busy is clear, and selected is
     * neither a TreeNode nor the object DatabaseSchema.getTrash returns; the trash test is by
     * identity.
     */
    public boolean isSelectedElsewhere(ItemSession writer) {
        if( writer==null )
            return false;

        if( selected==null )
            return false;
        if( busy )
            return false;

        if( selected instanceof TreeNode)
            return false;

        if( selected==DatabaseSchema.getTrash(writer) )
            return false;

        return true;
    }

    /**
     * Unlike isSelectedElsewhere, this ignores busy and allows a null selected.
     */
    public boolean isSelectable(ItemSession writer) {
        if( writer==null )
            return false;
        if( selected instanceof TreeNode)
            return false;
        return true;
    }

    public boolean canRelocate(ItemSession writer) {
        return isSelectedElsewhere(writer);
    }

    public boolean isTaskContext(ItemSession writer) {
        return matchesType(parent,"jla:TaskContext",writer);
    }

    public boolean isTaskList(ItemSession writer) {
        return matchesType(parent,"jla:TaskList",writer);
    }

    public boolean isTask(ItemSession writer) {
        return matchesType(parent,"jla:Task",writer);
    }

    public boolean isContactList(ItemSession writer) {
        return matchesType(parent,"jla:ContactList",writer);
    }

    public boolean isJournal(ItemSession writer) {
        return matchesType(parent,"jla:Journal",writer);
    }

    public boolean isJournalEntry(ItemSession writer) {
        return matchesType(parent,"jla:JEntry",writer);
    }

    public synchronized void fireReset() {
        for( Iterator ii=stateListeners.iterator(); ii.hasNext(); ) {
            StateListener listener = (StateListener)ii.next();
            listener.onReset();
        }
    }

    /**
     * Fires onChanged on every call, even when the value stays the same.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        fireChanged();
    }

    /**
     * Listeners run while this object's monitor is held. A listener that adds or removes a
     * StateListener from inside its callback makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    protected synchronized void fireChanged() {
        for( Iterator ii=stateListeners.iterator(); ii.hasNext(); ) {
            StateListener listener = (StateListener)ii.next();
            listener.onChanged();
        }
    }

    public synchronized void addStateListener(StateListener stateListener) {
        stateListeners.add(stateListener);
    }

    public synchronized void removeStateListener(StateListener stateListener) {
        stateListeners.remove(stateListener);
    }

    /**
     * Passes the live selection array itself, not a copy.
     */
    private synchronized void fireSelectionChanged() {
        for( Iterator ii=stateListeners.iterator(); ii.hasNext(); ) {
            StateListener listener = (StateListener)ii.next();
            listener.onSelectionChanged(selection);
        }
    }

    private synchronized void fireParentChanged() {
        for( Iterator ii=stateListeners.iterator(); ii.hasNext(); ) {
            StateListener listener = (StateListener)ii.next();
            listener.onParentChanged(parent);
        }
    }

    private synchronized void fireSelectedChanged() {

        for( Iterator ii=stateListeners.iterator(); ii.hasNext(); ) {
            StateListener listener = (StateListener)ii.next();
            listener.onSelectedChanged(selected);    
        }
    }

    public Object getParent() {
        return parent;
    }

    /**
     * Change is judged with equals on the old value, so an equal but distinct object leaves the
     * old instance in place and fires nothing. Example: with selected A and parent F,
     * setSelected(B, F, true) pushes {A, F}, fires onSelectedChanged(B) and onChanged, and fires
     * no onParentChanged.
     */
    public synchronized void setSelected(Object selected,Object parent,boolean addHistory) {
        // The snapshot is taken before any field changes; with no previous parent, no history can
        // be recorded.
        HistoryEntry h = null;
        if( this.parent!=null ) {
            h = new HistoryEntry();
            h.previousParent = this.parent;
            h.previousSelected = this.selected;
        }

        boolean selectedChanged = false;
        if( this.selected==null && selected!=null ) {
            selectedChanged = true;
        } else if( this.selected!=null && !this.selected.equals(selected) ) {
            selectedChanged = true;
        }
        if( selectedChanged ) {
            this.selected = selected;
        }

        boolean parentChanged = false;
        if( this.parent==null && parent!=null ) {
            parentChanged = true;
        } else if( this.parent!=null && !this.parent.equals(parent) ) {
            parentChanged = true;
        }
        if( parentChanged ) {
            this.parent = parent;
        }

        // Pushed only when a field actually changed, so a no-op call with addHistory true leaves
        // history alone.
        if( addHistory ) {
            if( (selectedChanged || parentChanged) && h!=null ) {
                history.push(h);
            }
        }

        // Listeners hear the specific events first, then the general onChanged once.
        if( selectedChanged ) {
            fireSelectedChanged();
        }
        if( parentChanged ) {
            fireParentChanged();
        }
        if( selectedChanged || parentChanged ) {
            fireChanged();
        }
    }

    /**
     * Stack.pop throws EmptyStackException on an empty history, so callers check hasHistory first.
     */
    public synchronized HistoryEntry popHistory() {
        return (HistoryEntry)history.pop();
    }

    public synchronized boolean hasHistory() {
        return !history.isEmpty();
    }

    public synchronized void clearHistory() {
        history.clear();
    }

    /**
     * A null item clears the selection; any other item becomes a one-element array, so the
     * empty-array check never trips here.
     */
    public void setSelectedItem(Object selectedItem) {
        setSelectedItems( selectedItem==null ? null : new Object[] { selectedItem } );
    }

    /**
     * Null clears the selection, and an empty array is rejected with IllegalArgumentException.
     * Both events fire on every call, even when the same array is passed again.
     */
    public void setSelectedItems(Object[] selection) {
        if( selection!=null && selection.length==0 ) {
            throw new IllegalArgumentException();
        }
        this.selection = selection;
        fireSelectionChanged();
        fireChanged();
    }

    public Object[] getSelectedItems() {
        return selection;
    }

    /**
     * Returns an object only when exactly one item is selected; a multi-selection gives null, the
     * same as no selection.
     */
    public Object getSelectedItem() {
        if( selection==null ) {
            return null;
        }
        if( selection.length==1 ) {
            return selection[0];
        }
        return null;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * False for a null session or while the trash object is selected; several commands use this as
     * their first gate.
     */
    public boolean isNotRoot(ItemSession writer) {
        if( writer==null )
            return false;
        return DatabaseSchema.getTrash(writer)==selected ? false : true;
    }

    /**
     * Needs a session, busy clear, trash not selected, and exactly one selected item that is not a
     * TreeNode.
     */
    public boolean canCutSingle(ItemSession writer) {
        if( !isNotRoot(writer) || busy )
            return false;
        if( selected==DatabaseSchema.getTrash(writer))
            return false;
        if( selection==null || selection.length!=1 )
            return false;
        if( selection[0] instanceof TreeNode )
            return false;
        return true;
    }
    
    /**
     * The reverse case: selected itself must be a TreeNode, exactly one non-TreeNode item must be
     * selected, and busy must be clear.
     */
    public boolean isSingleSelectionInContainer() {
        if( !(selected instanceof TreeNode) )
            return false;
        if( selection==null || selection.length!=1 || busy )
            return false;
        if( selection[0] instanceof TreeNode )
            return false;
        return true;
    }

    /**
     * Every selected item must be a non-repeating jla:Task that is not COMPLETE and has no
     * jla:start date; a single failing item makes the whole answer false.
     */
    public boolean canStartTask(ItemSession writer) {
        if( !isNotRoot(writer) )
            return false;

        if( selection==null )
            return false;

        // The task type is looked up once and reused for the repeat and status reads of each item.
        TaskType R = (TaskType)TypeRegistry.find("jla:Task");
        for( Object item: selection ) {
            if( item instanceof TreeNode )
                return false;
            if( !"jla:Task".equals(writer.getTypeName(item)) )
                return false;
            if( R.getRepeat(writer, item)!=RepeatRule.NEVER )
                return false;
            TaskStatus status = R.getStatus(writer, item);
            if( status==TaskStatus.COMPLETE )
                return false;
            if( writer.getDateProperty(item, "jla:start")!=null ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors canStartTask, except that each task must already have a jla:start date.
     */
    public boolean canStopTask(ItemSession writer) {
        if( !isNotRoot(writer) )
            return false;

        if( selection==null )
            return false;

        TaskType R = (TaskType)TypeRegistry.find("jla:Task");
        for( Object item: selection ) {
            if( item instanceof TreeNode )
                return false;
            if( !"jla:Task".equals(writer.getTypeName(item)) )
                return false;
            if( R.getRepeat(writer, item)!=RepeatRule.NEVER )
                return false;
            TaskStatus status = R.getStatus(writer, item);
              if( status==TaskStatus.COMPLETE )
                return false;
            if( writer.getDateProperty(item, "jla:start")==null ) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only while busy, with a session, and when dirty is set.
     */
    public boolean canRefresh(ItemSession writer) {
        return busy && writer!=null && isDirty();
    }

    /**
     * isBusySingle and isSingleSelection both need exactly one selected item and differ only on
     * the busy flag.
     */
    public boolean isBusySingle() {
        return selection!=null && selection.length==1 && busy;
    }

    public boolean isSingleSelection() {
        return selection!=null && selection.length==1 && !busy;
    }

    public boolean isAtRoot(ItemSession writer) {
        return isRootSelected(writer);
    }

    /**
     * The ternary binds after &&, so a null session gives false before getTrash is called.
     */
    protected boolean isRootSelected(ItemSession writer ) {
         return writer!=null && DatabaseSchema.getTrash(writer)==selected ? true : false;
    }

    /**
     * Short-circuit evaluation skips the child count whenever isAtRoot is false, which covers a
     * null session; otherwise the trash object must have at least one child.
     */
    public boolean hasChildren(ItemSession writer) {
         return isAtRoot(writer) && writer.getChildIterator(DatabaseSchema.getTrash(writer)).getCount()>0 ? true : false;
    }

    /**
     * Needs a session, a non-TreeNode selected, a non-null selection and busy clear;
     * canDeleteSelection and canRemoveSelection apply the same test.
     */
    public boolean canEditSelection(ItemSession writer) {
        if( !isSelectable(writer) ) {
            return false;
        }
        return selection!=null && !busy;
    }

    public boolean canDeleteSelection(ItemSession writer) {
        if( !isSelectable(writer) ) {
            return false;
        }
        return selection!=null && !busy;
    }

    public boolean canRemoveSelection(ItemSession writer) {
        return canDeleteSelection(writer);
    }

    /**
     * Besides the isSelectedElsewhere gate, this needs a secondary set and either no selection or
     * exactly one item; canMergeSelected requires exactly one.
     */
    public boolean canMergeSecondary(ItemSession writer) {
        if( !isSelectedElsewhere(writer) ) {
            return false;
        }
        if( getSecondary()==null ) {
            return false;
        }
        return selection==null || selection.length==1;
    }

    /**
     * Identity comparison, so the result is also true when only one of parent and selected is
     * null.
     */
    public boolean isParentDifferent(ItemSession writer) {
        return writer!=null && parent!=selected ? true : false;
    }

    /**
     * Checks only that a session exists.
     */
    public boolean hasContext(ItemSession writer) {
        return writer!=null ? true : false;
    }

    /**
     * Compares the parent's exact type name, whereas isTaskList goes through
     * DatabaseSchema.typeAccepts and the trash test.
     */
    public boolean isInTaskList(ItemSession writer ) {
        if( writer==null )
            return false;

        if( parent==null || parent instanceof TreeNode )
            return false;

        return "jla:TaskList".equals(writer.getTypeName(parent));
    }

    public boolean isTaskListParent(ItemSession writer) {
        return isInTaskList(writer);
    }

    /**
     * Also rejects an empty array; every entry must be a non-TreeNode whose type name is exactly
     * jla:Folder.
     */
    public boolean areAllFolders(ItemSession writer) {
        if( !isNotRoot(writer) )
            return false;

        if( selection==null || selection.length==0 )
            return false;

        for( Object object: selection ) {
            if( object instanceof TreeNode )
                return false;
            if( !"jla:Folder".equals(writer.getTypeName(object)))
                return false;
        }
        return true;
    }

    /**
     * Same rule as areAllFolders, with jla:Note.
     */
    public boolean areAllNotes(ItemSession writer) {
        if( !isNotRoot(writer) )
            return false;

        if( selection==null || selection.length==0 )
            return false;

        for( Object object: selection ) {
            if( object instanceof TreeNode )
                return false;
            if( !"jla:Note".equals(writer.getTypeName(object)))
                return false;
        }
        return true;
    }

    /**
     * True only when the folders root is selected, a parent exists, and the parent's type is
     * neither jla:Journal nor jla:ContactList.
     */
    public boolean isNotJournalParent(ItemSession writer) {
        if( writer!=null && selected==DatabaseSchema.getFolders(writer) && parent!=null ) {
            String type = writer.getTypeName(parent);
            return "jla:Journal".equals(type) ||
                    "jla:ContactList".equals(type) ? false : true;
        }
        return false;
    }

    /**
     * Any nonzero getSortBefore result, negatives included, gives true; a TreeNode or null parent
     * gives false.
     */
    public boolean hasPositiveCount(ItemSession writer) {
        if( parent!=null && !(parent instanceof TreeNode) && writer!=null ) {
            return FolderType.getSortBefore(writer,parent)!=0;
        }
        return false;
    }

    /**
     * Identity check against mainFolder; a null session gives false.
     */
    public boolean isNotMainFolder(  ItemSession writer ) {
        if( writer!=null && selected!=mainFolder) {
            return true;
        }
        return false;
    }

    /**
     * isNotAtRoot compares selected with the folders root by identity, and isNotRootSelected
     * compares it with the trash object.
     */
    public boolean isNotAtRoot( ItemSession writer ) {
        if( writer!=null && selected!=DatabaseSchema.getFolders(writer)) {
            return true;
        }
        return false;
    }

    public boolean isNotRootSelected( ItemSession writer ) {
        if( writer!=null && selected!=DatabaseSchema.getTrash(writer)) {
            return true;
        }
        return false;
    }

    /**
     * DatabaseOptimizeTask calls this before writing: a session is needed, busy must be clear, and
     * the session must report no unsaved changes.
     */
    public boolean isNotBusyAvailable(ItemSession writer) {
        if( writer!=null && !busy && !writer.isChanged() ) {
            return true;
        }
        return false;
    }

    public boolean hasParent( ItemSession writer ) {
        if( writer!=null && parent!=null ) {
            return true;
        }
        return false;
    }

    /**
     * Identity checks: selected must differ from parent and from the trash object; a null parent
     * passes the TreeNode test.
     */
    public boolean canCreateFolder( ItemSession writer ) {
        if( parent instanceof TreeNode ) {
            return false;
        }
        if( writer!=null && selected!=parent && selected!= DatabaseSchema.getTrash( writer ) ) {
            return true;
        }
        return false;
    }

    /**
     * canLinkParent, canAttachParent and canMoveToParent apply the same test: a non-TreeNode
     * parent, a session, and selected not the same object as parent. When both are null,
     * selected==parent holds, so the answer is false.
     */
    public boolean canLinkParent(ItemSession writer) {
        if( parent instanceof TreeNode ) {
            return false;
        }
        if( writer!=null && selected!=parent ) {
            return true;
        }
        return false;
    }

    public boolean canAttachParent( ItemSession writer ) {
        if( parent instanceof TreeNode ) {
            return false;
        }
        if( writer!=null && selected!=parent ) {
            return true;
        }
        return false;
    }

    public boolean canMoveToParent( ItemSession writer) {
        if( parent instanceof TreeNode ) {
            return false;
        }
        if( writer!=null && selected!=parent ) {
            return true;
        }
        return false;
    }

    /**
     * Needs exactly one selected item that the strategy accepts.
     */
    public boolean canOpenSelected( ItemSession writer) {
        if( writer==null ) {
            return false;
        }
        Object item = getSelectedItem();
        if( item!=null &&
                getStrategy().accepts(item, writer) ) {
            return true;
        }
        return false;
    }

    public boolean canMergeSelected(ItemSession writer) {
        if( !isSelectedElsewhere(writer) ) {
            return false;
        }
        if( getSecondary()==null ) {
            return false;
        }
        if( getSelectedItem()!=null ) {
            return true;
        }
        return false;
    }

    /**
     * item is the paste target. The checks run in this order: session, busy and clipboard; then
     * the target itself; then each clipboard entry's type against the target; and last the chain
     * above the target.
     */
    public boolean canPasteItem(Object item,ItemSession writer) {
        if( writer==null ) {
            return false;
        }
        // Read once into a local, so all checks below see one array even if setClipboard replaces
        // the field during the call.
        Object[] clipboard = this.clipboard;
        if( isBusy() || clipboard==null ) {
            return false;
        }
        if( item==null ) {
            return false;
        }
        if( item instanceof TreeNode ) {
            return false;
        }
        if( !getStrategy().accepts(item, writer) ) {
            return false;
        }
        // The target may not itself be on the clipboard.
        if( BaseUtils.contains(item, clipboard) ) {
            return false;
        }
        for( Object object: clipboard ) {
            if( object instanceof TreeNode ) {
                return false;
            }
            // Each clipboard entry's type name must be accepted by the target; matchesType also
            // fails for every entry while trash is selected.
            if( !matchesType(item,writer.getTypeName(object),writer) ) {
                return false;
            }
        }
        // Walks the transform chain above the target and refuses if any step is identical to a
        // clipboard entry. Example: a target T with the chain T to P to null gives false for
        // clipboard {P} and true for clipboard {Q}.
        Object tested = strategy.transform(item,writer);
        while( tested!=null ) {
            for( Object obj0: clipboard ) {
                if( obj0==tested ) {
                    return false;
                }
            }
            tested = strategy.transform(tested,writer);
        }
        return true;
    }

    public boolean canPasteInto(Object item,ItemSession writer) {
        if( writer==null ) {
            return false;
        }
        Object[] clipboard = this.clipboard;
        if( isBusy() || clipboard==null ) {
            return false;
        }
        if( item==null ) {
            return false;
        }
        // Tests pasting into the object one transform step above item; a null result makes
        // canPasteItem return false.
        item = strategy.transform(item,writer);
        return canPasteItem(item,writer);
    }

    /**
     * Stores the array as given, so later changes a caller makes to it show through getClipboard
     * and canPasteItem.
     */
    void setClipboard(Object[] objects) {
        this.clipboard = objects;
    }

    public Object[] getClipboard( ) {
        return clipboard;
    }

    /**
     * Reloads the peer list, then tells view listeners through finished.
     */
    public void refresh() {
        reloadFilters();
        fireFiltersChanged();
    }

    /**
     * Replaces rather than merges, so peers that setFilters added earlier are dropped.
     */
    protected synchronized void reloadFilters() {
        filters.clear();
        filters.addAll(SyncSettings.getInstance().getItems());
    }

    /**
     * Filter-list changes reach FolderListener.finished. A filter selection reaches started, a
     * single changed peer reaches itemChanged, and a profile change reaches eventFired.
     */
    protected synchronized void fireFiltersChanged() {
        for( int i=0; i<viewListeners.size(); i++ ) {
            FolderListener listener = (FolderListener)viewListeners.get(i);
            listener.finished();
        }
    }

    protected synchronized void fireStateChanged(){
        EventObject eo = new EventObject( this );
        for( int i=0; i<viewListeners.size(); i++ ) {
            FolderListener listener = (FolderListener)viewListeners.get(i);
            listener.eventFired(eo);
        }
    }

    public synchronized Peer getFilter() {
        return filter;
    }

    public synchronized boolean hasFilter() {
        return filter==null ? false : true;
    }

    /**
     * Only peers with useInetAddress are removed when they are missing from items; other peers
     * stay. Missing items are appended, and listeners hear one finished event if anything changed.
     * Example: filters {A (inet), B} with items {C} end as {B, C}.
     */
    public synchronized void setFilters(List items) {
        boolean filtersChanged = false;
        for( Iterator ii = filters.iterator(); ii.hasNext(); ) {
            Peer peer = (Peer)ii.next();
            if( peer.useInetAddress && !items.contains(peer) ) {
                ii.remove();
                filtersChanged = true;
            }
        }
        for( Iterator ii = items.iterator(); ii.hasNext(); ) {
            Peer peer = (Peer)ii.next();
            if( !filters.contains(peer) ) {
                filters.add(peer);
                filtersChanged = true;
            }
        }
        if( filtersChanged ) {
            fireFiltersChanged();
        }
        // A chosen inet-address filter that left the list is cleared, which fires started and
        // onChanged after the finished event.
        if( filter!=null && filter.useInetAddress && !items.contains(filter) ) {
            setFilter( (Peer)null );
        }
    }

    /**
     * Fires even when the same peer is set again.
     */
    public synchronized void setFilter(Peer peer) {
        filter = peer;
        fireFilterSelected();
        fireChanged();
    }

    /**
     * Package-private hook that relays a single peer's change to view listeners as a FolderEvent.
     */
    void onFilterChanged( Peer peer ) {
        fireFilterChanged(peer);
    }

    private synchronized void fireFilterSelected( ) {
        for( int i=0; i<viewListeners.size(); i++ ) {
            FolderListener listener = (FolderListener)viewListeners.get(i);
            listener.started();
        }
    }

    private synchronized void fireFilterChanged( Peer item ) {
        FolderEvent ae = new FolderEvent(this,item);
        for( int i=0; i<viewListeners.size(); i++ ) {
            FolderListener listener = (FolderListener)viewListeners.get(i);
            listener.itemChanged(ae);
        }
    }

    /**
     * Returns the live list that reloadFilters and setFilters change, not a copy.
     */
    public synchronized List getFilters() {
        return filters;        
    }

    public synchronized LocalAddresses getProfile() {
        return profile;
    }

    /**
     * Null-aware equals check, so only a real change fires eventFired on view listeners.
     */
    synchronized void setProfile(LocalAddresses profile) {
        if( profile==null && this.profile==null ) {
            return;
        }
        if( profile!=null && this.profile!=null && this.profile.equals(profile)) {
            return;
        }
        this.profile = profile;
        fireStateChanged();
    }

    public synchronized void addViewListener(FolderListener listener) {
        viewListeners.add(listener);
    }

    public synchronized void removeViewListener(FolderListener listener) {
        viewListeners.remove(listener);
    }

    /**
     * Appends the parent chain to path from top to bottom, joined by " > ", and returns the label
     * count, or 0 when there is no parent. Example: parent C with the chain C, B, A and an empty
     * buffer gives "A > B > C" and returns 3; a non-empty buffer also gets " > " before A.
     */
    public int buildPath( StringBuffer path, ItemSession writer ) {
        Object object = getParent();
        if( object==null )
            return 0;
        ArrayList list = new ArrayList(10);
        // A TreeNode parent is walked through getValue, and each value must again be a TreeNode
        // until null. Any other parent is walked with strategy.transform and labeled by its
        // registered type's getTitle.
        if( object instanceof TreeNode ) {
            DateFormatters history = SyncSettings.getInstance().openSession();
            do {
                TreeNode node = (TreeNode)object;
                list.add(node.getLabel(history,writer));
                object = node.getValue();
            } while( object!=null );
        } else {
            DateFormatters history = SyncSettings.getInstance().openSession();
            do {
                list.add(TypeRegistry.find(writer.getTypeName(object)).getTitle(writer,object,history));
                object = getStrategy().transform(object, writer);
            } while( object!=null );
        }
        // Labels are gathered child first, so the list is read backwards to print the topmost
        // label first.
        for( int i=list.size()-1; i>=0; i-- ) {
            if( path.length()>0 )
                path.append(" > ");
            path.append((String)list.get(i));
        }
        return list.size();
    }

    /**
     * Fires onChanged on every call; pruneDeleted passes null with the flag set to true.
     */
    public void setSecondary(Object[] object,boolean flag) {
        secondaryFlag = flag;
        secondary = object;
        fireChanged();
    }

    public Object[] getSecondary() {
        return secondary;
    }

    public boolean isSecondaryFlag() {
        return secondaryFlag;
    }

}
