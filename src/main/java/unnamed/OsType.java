package unnamed;

/**
 * Operating systems that VolumeFinder tells apart.
 */
enum OsType {
	UNKNOWN,
	WINDOWS,
	MAC,
	LINUX
}
