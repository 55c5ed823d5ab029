/*
 * A virtual folder of due tasks below the agenda, counted in its label. Its records come from a
 * DueTaskCollector built with the controller.
 */
package com.fensalix.bfolders.base;

import unnamed.CellType;
import unnamed.DueTaskCollector;
import unnamed.ItemSession;
import unnamed.RecordHandler;

public class TodayFolder extends Selection {

	AgendaFolder agenda;

	AbstractFolderController owner;

    private RecordHandler items;

	public TodayFolder( AgendaFolder agenda, AbstractFolderController owner) {
		this.owner = owner;
        this.agenda = agenda;
        // The collector gets the controller, not the agenda.
        this.items = new DueTaskCollector(this.owner);
	}

	@Override
	public Object[] getChildren() {
		return items.getFieldNames().toArray();
	}

	@Override
	public Object[] getDisplayChildren() {
		return new Object[] {};
	}

	@Override
	public Object getValue() {

		return agenda;
	}

	@Override
	public String getLabel(DateFormatters formatters, ItemSession session) {
        String count = "   (" + String.valueOf(items.getFieldNames().size()) + ")";
		return "Today" + count;
	}

	@Override
	public CellType getType() {
		return CellType.TODAY;
	}

	/**
	 * Equal when both folders have equal agendas, so one agenda yields one Today folder.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TodayFolder) {
			TodayFolder otherTodayFolder = (TodayFolder) obj;
			return otherTodayFolder.agenda.equals(agenda);
		} else {
			return false;
		}
	}

    @Override
    public RecordHandler getStore() {
        return items;
    }
}
