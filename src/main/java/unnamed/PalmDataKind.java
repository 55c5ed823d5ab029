package unnamed;

/**
 * The databases of a BlackBerry backup that PalmDesktopImporter reads.
 */
public enum PalmDataKind {
	Contacts, Tasks, Memos
}
