/*
 * Styled label provider that draws each tree or table item as one full-width row 27 pixels high,
 * with text and icon taken from ViewUtils. Each update takes a database session, fills the cell
 * and releases the session. Tasks are struck out when completed, made bold when overdue and
 * coloured by priority. The formatter context is opened at construction and can be reopened with
 * loadContext, and the wrapped Scrollable decides the measured width on each platform.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

import unnamed.EclipseApplication;
import unnamed.AppSettings;
import unnamed.ApplicationException2;
import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.Priority;
import unnamed.TaskState;
import unnamed.TaskType;
import unnamed.TypeRegistry;
import unnamed.ViewUtils;

public class FancyItemLabelProvider extends StyledCellLabelProvider {

	private Scrollable scrollable;
	
	/**
	 * Later cell updates use the new context; cells already drawn keep their text until they are
	 * refreshed.
	 */
	public void loadContext() {
		viewContext = AppSettings.getInstance().openSession();
	}
	
	public FancyItemLabelProvider(Scrollable table) {
		// COLORS_ON_SELECTION keeps the style range colours on selected rows.
		super(StyledCellLabelProvider.COLORS_ON_SELECTION);
		this.scrollable = table;
		loadContext();
	}
	
	private int width;
	private DateFormatters viewContext;

	@Override
	protected void paint(Event event, Object element) {
		
		// "Exclude" the focus painting: 
		event.detail &= ~SWT.FOCUSED;

		super.paint(event, element);
		
	}
	
	protected void erase(Event event, Object element) {
		// Background and selection are painted by ViewUtils in place of the default erase.
		ViewUtils.paintSelection(event, element);
	}
	
	@Override
	protected void measure(Event event, Object element) {
		super.measure(event, element);
		// Stretch the row to the visible width of the control:
		if (Application.isCocoa && scrollable instanceof Tree) {
			
			// On Cocoa trees the width measured by the superclass is kept, not stretched.
			width = event.width;
			
		} else if (Application.isGtk && scrollable instanceof Table) {
			
			// For example, a client width of 400 with x at 20 gives 376 on GTK tables, four pixels
			// less than the 380 used on the other platforms.
			width = scrollable.getClientArea().width - event.x - 4;
			event.width = width;
			
		} else {
			width = scrollable.getClientArea().width - event.x;
			event.width = width;
		}
		
		// Fixed row height on every platform, replacing the measured text height.
		event.height = 27;
	}

	@Override
	public void update(ViewerCell cell) {
		try {
			
			// The session is held only while updateCell runs and is released in finally, even when
			// rendering throws.
			ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING); 
			try {

				updateCell(cell, session);
				
			} finally {
				EclipseApplication.getDatabase().release();
			}
		} catch (Throwable t) {
			// Rendering errors are ignored
		}
		
	}
	
	private void updateCell(ViewerCell cell, ItemSession session) {
	
		Object element = cell.getElement();
		
		try {
			
			cell.setText(ViewUtils.describeItem(element, viewContext, session));
			
			StyleRange range = new StyleRange();
			// A single range covers the whole text, so strike-through, bold and colour apply to
			// all of it.
			range.start = 0;
			range.length = cell.getText().length();
			
			// TreeNode elements get no type-based styling, only the plain range.
			if (!(element instanceof TreeNode)) {
				String typeName = session.getTypeName(element);
				
				// Paint completed tasks with a strike through:
				if ("jla:Task".equals(typeName)) {
					TaskType taskAttrs = (TaskType)TypeRegistry.find(typeName);
					TaskState taskState = taskAttrs.getTaskState(session, element, viewContext);
					
					if (taskState.isCompleted()) {
						range.strikeout = true;
					} 
					
					// Bold is set independently of completion, so a task can be both struck out
					// and bold.
					if (taskState.isOverdue()) {
						range.font = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
					}
					
					// Paint task color according to priority:
					Priority priority = taskAttrs.getPriority(session, element);
					
					switch (priority) {
					case VERY_HIGH :
						range.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
						break;
						
					case HIGH :
						range.foreground = JFaceResources.getColorRegistry().get("bfolders.task.high");
						break;
						
					case LOW :
						range.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
						break;
						
					case VERY_LOW :
						range.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
						break;
						
					// Any other priority keeps the default foreground.
					default :
						break;
					}
				}
			}
			cell.setStyleRanges(new StyleRange[]{range});
			cell.setImage(ViewUtils.getItemIcon(element, viewContext, session));
			
		} catch (ApplicationException2 e) {
			EclipseApplication.getInstance().handleError(e);
		}
		
		// super.update runs on both the normal and the error path, and it triggers the repaint
		// that draws the cell.
		super.update(cell);
	}

}
