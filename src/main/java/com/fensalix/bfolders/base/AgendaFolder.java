/*
 * Forms the fixed top of the agenda tree: one Today folder followed by one task-context folder per
 * context. The children are rebuilt on each load and disposed on clear.
 */
package com.fensalix.bfolders.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CellType;
import unnamed.DatabaseSchema;
import unnamed.Guid;
import unnamed.ItemSession;

public class AgendaFolder extends AbstractFolder {

    AbstractFolderController owner;

    private List items;

    public AgendaFolder(AbstractFolderController owner) {
        this.owner = owner;
    }

    @Override
    public Object[] getChildren() {
        return items == null ? new Object[] {} : items.toArray();
    }

    @Override
    public Object getValue() {
        return null;
    }
    
    @Override
    public Object[] getDisplayChildren() {
        return getChildren();
    }

	@Override
	public String getLabel(DateFormatters formatters, ItemSession session) {
        return "Agenda";
    }

	@Override
	public CellType getType() {
		return CellType.AGENDA_VIRTUAL_FOLDER;
	}
	
	/**
	 * Builds the children in display order: Today first, then the context folders. The empty Guid
	 * inserted at index 0 makes the second child the "(No context)" folder.
	 */
	public List buildChildren(ItemSession session) {
        List r = new ArrayList();
        
        r.add(new TodayFolder(this,owner));
        
        List contexts = DatabaseSchema.listTaskContexts(session);
        // Mutates the list returned by listTaskContexts, which must therefore be modifiable.
        contexts.add(0,Guid.empty());
        for (int i = 0; i < contexts.size(); i++) {
            Guid guid = (Guid) contexts.get(i);
            // The empty Guid is turned into null, because TaskContextFolder labels a null context
            // as "(No context)".
            if (guid.isEmpty())
                guid = null;
            TaskContextFolder taskFolder = new TaskContextFolder(guid,this);
            r.add(taskFolder);
        }
        
        return r;
	}

	@Override
	public void load(ItemSession session) {
		// The fresh list replaces any earlier one without disposing it, so clear should be called
		// first if the old folders must be disposed.
		items = buildChildren(session);
        Object root = DatabaseSchema.getFolders(session);
        // The database's folder root is passed with the new items so that fillFolder can add to
        // the same list.
        BaseUtils.fillFolder(root, items, SyncSettings.getInstance().openSession(), session);
	}

	@Override
	public void clear() {
        // Before load, items is null and there is nothing to dispose.
        if (items != null) {
            for (Iterator i = items.iterator(); i.hasNext();) {
                // Every element is cast to Selection, so a child of any other type would throw
                // ClassCastException here.
                Selection selection = (Selection) i.next();
                selection.dispose();
            }
            items.clear();
        }
	}
}
