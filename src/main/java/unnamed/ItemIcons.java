/*
 * Loads the item icons once, during class initialisation, into a static array indexed by CellType
 * ordinal, and iconFor looks them up there. Each image is created from the plug-in Activator's
 * image descriptors and shared by every caller. Because createImage binds the image to the current
 * Display, this class must first be used on the UI thread. If any load line fails, class
 * initialisation fails, and later uses of the class throw NoClassDefFoundError.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.swt.graphics.Image;

public class ItemIcons {

	// indexed by CellType ordinal; index 0 has no icon
	private static Image[] icons = new Image[30];
	static {
		// Slots 1 to 29 are filled in ordinal order, so reordering or inserting CellType constants
		// shifts which icon each kind gets; a new constant needs its own slot here, and the array
		// length of 30 has to grow with it.
		icons[1]  = Activator.getImageDescriptor("/icons/items/breafcase24.png").createImage();
		icons[2]  = Activator.getImageDescriptor("/icons/stock/FolderOpened_Yellow_il_24.png").createImage();
		icons[3]  = Activator.getImageDescriptor("/icons/stock/FolderFile_Yellow_il_24.png").createImage();
		icons[4]  = Activator.getImageDescriptor("/icons/stock/TextDocument_av_24.png").createImage();
		icons[5]  = Activator.getImageDescriptor("/icons/stock/Home_and_Garden_pi_24.png").createImage();
		icons[6]  = Activator.getImageDescriptor("/icons/stock/office-building_aw_24.png").createImage();
		icons[7]  = Activator.getImageDescriptor("/icons/stock/web-favorite_aw_24.png").createImage();
		icons[8]  = Activator.getImageDescriptor("/icons/stock/Keywords_pi2b_24.png").createImage();
		icons[9]  = Activator.getImageDescriptor("/icons/stock/weblogin_c_24.png").createImage();
		icons[10] = Activator.getImageDescriptor("/icons/stock/Contact_Card_pi_24.png").createImage();
		icons[11] = Activator.getImageDescriptor("/icons/stock/CreditCard1_il_24.png").createImage();
		icons[12] = Activator.getImageDescriptor("/icons/stock/file-card_aw_24.png").createImage();
		icons[13] = Activator.getImageDescriptor("/icons/stock/Plus__Green_il_24.png").createImage();
		icons[14] = Activator.getImageDescriptor("/icons/stock/Task4_c_24.png").createImage();
		icons[15] = Activator.getImageDescriptor("/icons/stock/Task4_done_c_24.png").createImage();
		icons[16] = Activator.getImageDescriptor("/icons/stock/Task4_rep_c_24.png").createImage();
		icons[17] = Activator.getImageDescriptor("/icons/stock/Task4_rep_done_c_24.png").createImage();
		icons[18] = Activator.getImageDescriptor("/icons/stock/Tasklist4_empty_c_24.png").createImage();
		icons[19] = Activator.getImageDescriptor("/icons/stock/Tasklist4_incomp_c_24.png").createImage();
		icons[20] = Activator.getImageDescriptor("/icons/stock/Tasklist4_comp_c_24.png").createImage();
		icons[21] = Activator.getImageDescriptor("/icons/stock/Magnifier1_il_24.png").createImage();
		icons[22] = Activator.getImageDescriptor("/icons/stock/Agenda6_c_24.png").createImage();
		icons[23] = Activator.getImageDescriptor("/icons/stock/EMail__Black_il_24.png").createImage();
		icons[24] = Activator.getImageDescriptor("/icons/stock/RecycleBin2Empty_il_24.png").createImage();
		icons[25] = Activator.getImageDescriptor("/icons/stock/RecycleBin2Full_il_24.png").createImage();
		icons[26] = Activator.getImageDescriptor("/icons/stock/Clock1_il_24.png").createImage();
		icons[27] = Activator.getImageDescriptor("/icons/stock/Contacts_il_24.png").createImage();
		icons[28] = Activator.getImageDescriptor("/icons/stock/Notebook2_il_24.png").createImage();
		icons[29] = Activator.getImageDescriptor("/icons/stock/JEntry_c_24.png").createImage();
	}


	/**
	 * Returns icons[kind.ordinal()], so a kind with ordinal 0 gives null, an ordinal of 30 or more
	 * throws ArrayIndexOutOfBoundsException, and a null kind throws NullPointerException. Example:
	 * a kind with ordinal 14 returns the image loaded into slot 14.
	 */
	public static Image iconFor(CellType kind) {
		return icons[kind.ordinal()];
	}
}
