package unnamed;

import com.fensalix.bfolders.base.SyncManager;
import com.fensalix.bfolders.base.SyncState;
import com.fensalix.bfolders.base.ViewState;
import com.fensalix.bfolders.eclipse.Activator;
import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

/**
 * Owner-draws each peer row: a large device icon on the left, the peer label and endpoint on the
 * first line, a status line below, and on the right either an options icon while syncing or a
 * success or failure icon after a sync. measure stores the peer, texts and text sizes in fields
 * that paint then reads, so paint depends on measure having run for the same element. All eight
 * images are created with the painter and released in dispose.
 */
public class PeerRowPainter extends OwnerDrawLabelProvider {

	private static int PADDING = 4;

	private static int LINE_GAP = 1;

	private static int ICON_SIZE = 32;
	
	private static int SMALL_ICON_SIZE = 24;

	private static int TINY_ICON_SIZE = 16;

	/**
	 * Equals 4 + 32 + 4 = 40 pixels, enough for the large icon with padding above and below.
	 */
	public static int MIN_ROW_HEIGHT = PADDING + ICON_SIZE + PADDING;
	
	private Table table;

	Image pdaIcon = Activator.getImageDescriptor("/icons/stock/pda_aw_32.png").createImage();
	
	Image computerIcon = Activator.getImageDescriptor("/icons/stock/Computer_il_32.png").createImage();
	
	Image pinIcon = Activator.getImageDescriptor("/icons/stock/DrawingPin1_Grey_il_32.png").createImage();
	
	Image cancelIcon = Activator.getImageDescriptor("/icons/stock/Cancel__Red_il_32.png").createImage();
	
	Image driveIcon = Activator.getImageDescriptor("/icons/stock/flash-drive2_aw_32.png").createImage();

	Image checkIcon = Activator.getImageDescriptor("/icons/stock/Checked__Green_il_24.png").createImage();

	Image warningIcon = Activator.getImageDescriptor("/icons/stock/Warning__Red_il_24.png").createImage();

	Image optionsIcon = Activator.getImageDescriptor("/icons/stock/options_aw_16.png").createImage();
	
	/**
	 * These fields hold the state of the last measured row only; paint reads them.
	 */
	private String statusText;

	private int rowWidth;

	private Point titleSize;

	private Point subtitleSize;

	private int titleHeight;

	private Point detailSize;

	private Peer item;

	private boolean showStatusIcon;

	private boolean syncing;
	
	@Override
	public void dispose() {
		// The images were created by this painter, so it must dispose them.
		pdaIcon.dispose();
		computerIcon.dispose();
		pinIcon.dispose();
		cancelIcon.dispose();
		driveIcon.dispose();
		checkIcon.dispose();
		warningIcon.dispose();
		optionsIcon.dispose();		
		super.dispose();
	}
	
	public PeerRowPainter(Table table) {
		this.table = table;
	}

	@Override
	protected void measure(Event event, Object element) {
		// extract values
		item = (Peer) element;
		// A peer using an inet address with a version other than 4 counts as unsupported; getIcon
		// applies the same test to pick the cancel icon.
		boolean unsupported = item.useInetAddress && 4 != item.version;
		// Only STARTED and SYNCHRONIZING count as syncing, which shows the options icon instead of
		// a status icon.
		syncing = item.syncState != null && (item.syncState == SyncState.STARTED || item.syncState == SyncState.SYNCHRONIZING);
		// prepare status line
		if (item.syncState == null) {
			statusText = unsupported ? "Version not supported" : "Click the icon to sync";
		} else {
			String filter = ViewState.getInstance().getViewOptions().getMessage();
			// The note and the filter are each appended after three spaces, giving for example
			// "state   note   filter".
			statusText = SyncManager.describeState(item.syncState);
			// add note if exists
			if (item.note != null && item.note.length() > 0) {
				statusText += "   " + item.note;
			}
			// add current filter if exists
			if (filter != null && filter.length() > 0) {
				statusText += "   " + filter;	
			} 
		}
		// check whether a small status icon will be shown
		showStatusIcon = item.syncState != null && (
				item.syncState == SyncState.COMPLETED || // succeeded
				item.syncState == SyncState.FAILED);     // failed
		
		// measure title
		event.gc.setFont(JFaceResources.getBannerFont());
		titleSize = event.gc.textExtent(item.label);
		
		// measure subtitle
		event.gc.setFont(JFaceResources.getDialogFont());
		subtitleSize = event.gc.textExtent(item.getEndpoint());
		
		// The first line is as tall as the taller of the label (banner font) and the endpoint
		// (dialog font).
		titleHeight = Math.max(titleSize.y, subtitleSize.y);
		// The status line is given the endpoint's size, so it is sized as one dialog-font line.
		detailSize = new Point(subtitleSize.x, subtitleSize.y);
		// The row fills the table's client area from the cell's left edge; on GTK it is made 5
		// pixels narrower.
		rowWidth = table.getClientArea().width - event.x;
		if (Application.isGtk) {
			rowWidth -= 5;
		}
		event.width = rowWidth; 
		// For a title 20 high and a subtitle 15 high: 4 + 20 + 1 + 15 + 4 = 44 pixels.
		event.height = PADDING + titleHeight + LINE_GAP + detailSize.y + PADDING;
	}

	@Override
	protected void paint(Event event, Object element) {
		ColorRegistry colors = JFaceResources.getColorRegistry();
		// calculate offsets 
		int iconLeft = event.x + PADDING;
		// Centres the icon vertically: with a row height of 44, iconTop is event.y + 6.
		int iconTop = event.y + (event.height - ICON_SIZE) / 2;
		// draw the icon
		event.gc.drawImage(getIcon(), iconLeft, iconTop);
		// calculate offsets 
		int textLeft = iconLeft + ICON_SIZE + PADDING;
		int titleTop = event.y + PADDING;
		int subtitleTop = titleTop + LINE_GAP + titleHeight;
		// draw item label
		int marginTop = titleTop + (titleHeight - titleSize.y);
		event.gc.setForeground(colors.get("bfolders.doc.text")); 
		event.gc.setFont(JFaceResources.getBannerFont());
		event.gc.drawText(item.label, textLeft, marginTop, true);
		int additionalTop = titleTop + (titleHeight - subtitleSize.y);
		// The endpoint is bottom-aligned on the same line and right-aligned so that it ends one
		// icon width and two paddings before the row's right edge, leaving room for the right-hand
		// icon.
		int additionalLeft = event.x + rowWidth - PADDING - ICON_SIZE - PADDING - subtitleSize.x;
		event.gc.setFont(JFaceResources.getDialogFont());
		event.gc.setForeground(colors.get("bfolders.doc.minor.text"));
		event.gc.drawText(item.getEndpoint(), additionalLeft, additionalTop, true);
		// draw generic status texts
		subtitleTop += (detailSize.y - subtitleSize.y);
		// The status line keeps the dialog font and minor colour set for the endpoint.
		event.gc.drawText(statusText, textLeft, subtitleTop, true);
		// draw the options icon if currently syncing
		// or the sync success/failure icon
		if (syncing) {
			int optionsTop = event.y + (event.height - TINY_ICON_SIZE) / 2;
			int optionsLeft = event.x + rowWidth - PADDING - TINY_ICON_SIZE;
			event.gc.drawImage(optionsIcon, optionsLeft, optionsTop);
		} else if (showStatusIcon) {
			// calculate offsets 
			int statusTop = event.y + (event.height - SMALL_ICON_SIZE) / 2;
			int statusLeft = event.x + rowWidth - PADDING - SMALL_ICON_SIZE;
			// draw the status icon
			Image statusIcon = item.syncState == SyncState.COMPLETED ? checkIcon : warningIcon;
			event.gc.drawImage(statusIcon, statusLeft, statusTop);
		}
		
	}

	@Override
	protected void erase(Event event, Object element) {
		// Background and selection drawing are delegated to ViewUtils.paintSelection.
		ViewUtils.paintSelection(event, element);
	}

	/**
	 * No inet address gives the pin icon. Name-only gives the drive icon. Version 4 gives the
	 * computer icon for platform Desktop and the pda icon otherwise. Any other version gives the
	 * cancel icon.
	 */
	private Image getIcon() {
		if (item.useInetAddress) {
			if (item.nameOnly) {
				return driveIcon;
			} else if (item.version == 4) {
				if ("Desktop".equals(item.platform)) {
					return computerIcon;
				} else {
					return pdaIcon;
				}
			} else {
				return cancelIcon;
			}
		} else {
			return pinIcon;
		}
	}
	
	public void update(ViewerCell cell) {
		// Gives the cell a run of spaces as text; all visible content comes from paint.
		cell.setText("        ");
	}

}
