package unnamed;

/**
 * The databases of a BlackBerry backup that BlackBerryImporter reads.
 */
public enum BlackBerryDataKind {
	Contacts, Tasks, Memos
}
