package unnamed;

/**
 * What a device announces to discovery: its name, sync port, platform and sync API version. The
 * string form is "apiVersion;port;platform;name", the name last so that it may hold any
 * character.
 */
public class PeerInfo implements Cloneable {
	public String name;
	public int port;
	public String platform;
	public int apiVersion;

	public PeerInfo() {
	}

	public static PeerInfo parse(String text) {
		String[] parts = text.split(";", 4);
		PeerInfo info = new PeerInfo();
		info.apiVersion = Integer.parseInt(parts[0]);
		info.port = Integer.parseInt(parts[1]);
		info.platform = parts[2];
		info.name = parts[3];
		return info;
	}

	public String toString() {
		return apiVersion + ";" + port + ";" + platform + ";" + name;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	public boolean equals(Object o) {
		return o instanceof PeerInfo && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}
}
