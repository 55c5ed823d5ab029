/*
 * Static UI helpers shared across views. They resolve an item's type label, title and icon, either
 * from a TreeNode itself or through the DataSource that TypeRegistry finds for the model's type
 * name. Other helpers place drop-down menus under toolbar items, move text through the system
 * clipboard, show info dialogs and short-lived tooltips, prompt for a new task context, and gather
 * enabled creation actions into a toolbar list. Tables get custom selection painting by installing
 * one listener for the owner-draw events, with paintSelection doing the selection and hot drawing.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.TreeNode;
import com.fensalix.bfolders.eclipse.Application;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class ViewUtils {
	/**
	 * These are the auto-close choices that SecuritySettingsPanel uses as viewer input; they
	 * ascend, the eighth-from-last entry is 8 * 3600 = 28800, and a stored timeout is shown only
	 * if it equals one of them.
	 */
	public static Integer[] timeoutOptions = new Integer[] {
		Integer.valueOf(30), 
		Integer.valueOf(60), 
		Integer.valueOf(120), 
		Integer.valueOf(180), 
		Integer.valueOf(300), 
		Integer.valueOf(600), 
		Integer.valueOf(1200), 
		Integer.valueOf(3600), 
		Integer.valueOf(8 * 3600),	// 8 hours
		Integer.valueOf(Integer.MAX_VALUE)
	};
	
	/**
	 * Every non-TreeNode type name in the model must be registered, because the lookup result is
	 * used without a null check.
	 */
	public static String getTypeLabel(Object o, ItemSession model) {
		if ( o instanceof TreeNode ) {
			return "Virtual Folder";
		}
		else {			
			DataSource validator = TypeRegistry.find(model.getTypeName(o));
			
			return validator.getDefinition().title;
		}
	}

	public static String getTypeLabelByName(String typeName) {
		DataSource validator = TypeRegistry.find(typeName);
		TypeDefinition definition = validator.getDefinition();
		return definition.title;
	}
	
	/**
	 * A TreeNode labels itself, and any other object gets its title from BaseUtils.getTitle.
	 */
	public static String describeItem(Object o, DateFormatters dateRegistry, ItemSession model) {
		if ( o instanceof TreeNode ) {
			return ((TreeNode)o).getLabel(dateRegistry, model);
		}
		else {
			return BaseUtils.getTitle(o, dateRegistry, model);				
		}
	}

	/**
	 * The result is null when no DataSource is registered or the source gives no cell type; for
	 * example, TrashFolderType returns null for any item that is not the model's trash folder.
	 */
	public static Image getItemIcon(Object o, DateFormatters dateRegistry, ItemSession model) {
		CellType kind = null;
		
		if ( o instanceof TreeNode ) {
			kind = ((TreeNode)o).getType();
		}
		else {			
			String typeName = model.getTypeName(o);
			DataSource validator = TypeRegistry.find(typeName);
			if ( validator != null ) {
				kind = validator.getCellType(model, o, dateRegistry);
			}
		}
		return kind == null ? null : ItemIcons.iconFor(kind) ;
	}

	/**
	 * The menu creator builds the menu for the toolbar's control; a null menu shows nothing,
	 * otherwise the toolbar item with the action's id is looked up to position the menu.
	 */
	public static void showActionMenu(Action action, ToolBarManager barManager) {
		Menu menu = action.getMenuCreator().getMenu(barManager.getControl());			
		
		if ( menu != null ) {
			IContributionItem contributionItem = barManager.find(action.getId());
			
			ViewUtils.showMenuAtItem(menu, contributionItem);
		}
	}

	/**
	 * The menu moves only when the item is an ActionContributionItem rendered as a ToolItem;
	 * otherwise it opens wherever SWT places it.
	 */
	public static void showMenuAtItem(Menu menu, IContributionItem contributionItem) {
		// First transform rectangle from coords of the control into coords of the display. 
		if ( contributionItem != null && ( contributionItem instanceof ActionContributionItem) ) {
			ActionContributionItem actionContributionItem = (ActionContributionItem)contributionItem;					
			Widget widget = actionContributionItem.getWidget();
			
			if ( widget != null && widget instanceof ToolItem ) {
				ToolItem toolItem = (ToolItem)widget;
				
				Rectangle rect = toolItem.getBounds();					
				// The bottom-left corner of the tool item, such as bounds x=10, y=2, height=24
				// giving (10, 26), is converted from toolbar to display coordinates.
				Point location = new Point(rect.x, rect.y + rect.height );
				Point abs = toolItem.getParent().toDisplay(location);
				
				// Set menu in cooordinates of display
				
				if ( Application.isCocoa ) {
					// On Cocoa the menu is pushed a further 5 pixels down.
					abs.y += 5;
				}

				menu.setLocation(abs.x, abs.y);
			}
		}
		menu.setVisible(true);				
	}
	
	public static void copyText(Display display, String text ) {
		
		// An empty string leaves the clipboard untouched, and text must be non-null because
		// length() is called first.
		if ( text.length() == 0 ) {
			return;
		}
		
		// The Clipboard wraps a native resource, so both methods dispose it in finally, even when
		// setContents or getContents throws.
		final Clipboard cb = new Clipboard(display);
	
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			cb.setContents(new Object[] { text }, new Transfer[] { textTransfer });
		}
		finally {
			cb.dispose();
		}		
	}
	
	public static String pasteText(Display display) {
		final Clipboard cb = new Clipboard(display);		
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			
			// This returns null when the clipboard holds no text.
			return (String)cb.getContents(textTransfer);
		}
		finally {
			cb.dispose();
		}		
		
	}

	
    public static void showInfoDialog(Shell shell, String title, String message) {
    	// Escape ampersands so they are shown literally
    	message = message.replaceAll("&", "&&");
    	
    	MessageDialog.openInformation(shell, title, message);
    }

    
    public static void showTooltip(Shell shell, String description) {
    	// The tooltip is a borderless child shell of the given shell, holding one label on the
    	// system info background.
    	Shell tip = new Shell(shell, SWT.NONE);
    	
    	tip.setLayout(new FillLayout());
    	
    	Label label = new Label(tip, SWT.NONE);
    	label.setText(description);
    	// Display.getCurrent is only non-null on the UI thread, so this must be called there.
    	label.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
     	
    	Point destination = tip.getDisplay().getCursorLocation();
    	destination.x += 20;  // move the tip to the right of the cursor so it is not in the way
    	
    	// Packing first sizes the shell to the label, so it opens at its natural size 20 pixels
    	// right of the cursor.
    	tip.pack(); 
    	tip.setLocation(destination);        
    	tip.open();
                
        // After 500 milliseconds, the tooltip shell is handed to a ShellDisposer via timerExec.
        Display.getCurrent().timerExec(500, new ShellDisposer(tip)); 
    }
    
	public static Guid promptNewContext(Shell shell) {
		// The initial value is empty and there is no validator, so an empty name can reach
		// createTaskContext.
		InputDialog dialog = new InputDialog(shell, "New task context", "Context name:", "", null);
		
		if ( dialog.open() == Dialog.OK ) {
			String name = dialog.getValue();
			
			Guid context = EclipseApplication.getInstance().createTaskContext(name);
									
			return context;
		} 
		
		// Cancel or closing the dialog yields null, and no context is created.
		return null;
	}

	/**
	 * Appends to the caller's list in a fixed order, skipping disabled actions. The separator is
	 * always added between the creation actions and the folder and list actions, even when one
	 * side is empty.
	 */
	public static void addToolItems(List toolItems) {

    	WorkbenchActionBarAdvisor instance = WorkbenchActionBarAdvisor.getInstance();
    	
    	if ( instance.newNoteAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newNoteAction) );
    	}

		if ( instance.newTaskAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newTaskAction) );
    	}
		
		if ( instance.newJournalEntryAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newJournalEntryAction) );
    	}
		
		if ( instance.newBookmarkAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newBookmarkAction) );
    	}
		
		if ( instance.newPasswordAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newPasswordAction) );
    	}
		
		if ( instance.newContactAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newContactAction) );
    	}
		
		if ( instance.newCardAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newCardAction) );
    	}
		
		if ( instance.newCreditCardAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newCreditCardAction) );
    	}
		
		if ( instance.taskContextAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.taskContextAction) );
    	}

		toolItems.add( new Separator() );
		
		if ( instance.newFolderAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.newFolderAction) );
    	}

    	if ( instance.taskListAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.taskListAction) );
    	}
		
		if ( instance.contactListAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.contactListAction) );
    	}
		
		if ( instance.journalAction.isEnabled() ) {
    		toolItems.add( new ActionContributionItem(instance.journalAction) );
    	}
	}
	
	
	public static void installTableListeners(Table table) {
		// One handler instance serves all three owner-draw events; registering MeasureItem,
		// EraseItem and PaintItem switches the table to custom item drawing.
		TableEventHandler listener = new TableEventHandler();
		
		table.addListener(SWT.MeasureItem, listener);
		table.addListener(SWT.EraseItem, listener);
		table.addListener(SWT.PaintItem, listener);
	}
	
	/**
	 * Paints custom selection and hot highlighting for a table item: fills the item
	 * bounds and draws a 1-pixel frame in the configured colors.
	 */
	public static void paintSelection(Event event, Object activeColor) {	
		/*
		 * Fill the background of the selected cell.
		 */
		Rectangle area = event.getBounds();

		// Selection takes precedence, so the hot frame is drawn only for items that are not
		// selected.
		if ( (event.detail & SWT.SELECTED) != 0) {
			Color oldForeground = event.gc.getForeground();
			Color oldBackground = event.gc.getBackground();
	
			ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
			event.gc.setBackground(colorRegistry.get(ThemeColors.docSelectionBackgroundKey));
			event.gc.setForeground(colorRegistry.get(ThemeColors.docSelectionFrameKey));
			event.gc.fillRectangle(area);
			// drawRectangle covers width+1 by height+1 pixels, so shrinking by one keeps the frame
			// inside the bounds; a 100x20 area is framed within its own 100x20 pixels.
			area.height--;
			area.width--;
			event.gc.drawRectangle(area);
			event.gc.setForeground(oldForeground);
			event.gc.setBackground(oldBackground);
			
			// Clearing the flag stops the table from painting its native selection over the custom
			// fill.
			event.detail = (event.detail & ~SWT.SELECTED);
			
		} else if ( (event.detail & SWT.HOT) != 0 ) {
			Color oldForeground = event.gc.getForeground();
			Color oldBackground = event.gc.getBackground();
	
			ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
			event.gc.setBackground(colorRegistry.get(ThemeColors.docSelectionBackgroundKey));
			event.gc.setForeground(colorRegistry.get(ThemeColors.docHighlightFrameKey));
			event.gc.fillRectangle(area);
			area.height--;
			area.width--;
			event.gc.drawRectangle(area);
			event.gc.setForeground(oldForeground);
			event.gc.setBackground(oldBackground);
			
			// Clearing HOT likewise stops the native hot highlight from being drawn.
			event.detail = (event.detail & ~SWT.HOT);
		}

		/*
		 * Suppress the default focus and foreground drawing.
		 */
		event.detail = (event.detail & ~SWT.FOCUSED);
		// With FOREGROUND cleared, the table does not draw the item's content itself, so that
		// drawing is left to the PaintItem handling.
		event.detail = (event.detail & ~SWT.FOREGROUND);
	}	
}
