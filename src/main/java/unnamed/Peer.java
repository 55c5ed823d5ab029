/*
 * Describes one sync peer in one of three forms given by its factories: name-only, resolved by
 * InetAddress and port, or an unresolved host and port. The useInetAddress and nameOnly flags
 * decide which fields getEndpoint and equals read. write and read keep only label, host and port,
 * so every peer read back is the unresolved form.
 */
package unnamed;

import com.fensalix.bfolders.base.SyncState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;

public class Peer {
	public String label;
	public String host;
	public int port;
	public InetAddress address;
	public boolean useInetAddress;
	public boolean nameOnly;
	public SyncState syncState;
	public int version;
	public String platform;
	public String note;

	private Peer() {}

	public static Peer createByName(String label, String name, int version) {
		Peer peerRef = new Peer();
		peerRef.label = label;
		peerRef.host = name;
		peerRef.useInetAddress = true;
		// Name-only peers have no port, so getEndpoint returns "" and toString is just the label.
		peerRef.nameOnly = true;
		peerRef.version = version;
		return peerRef;
	}

	public static Peer createByAddress(String label, InetAddress address, int port, String platform, int version) {
		Peer peerRef = new Peer();
		peerRef.label = label;
		peerRef.address = address;
		// host also keeps the address text, so write has a host to save.
		peerRef.host = address.getHostAddress();
		peerRef.port = port;
		peerRef.useInetAddress = true;
		peerRef.nameOnly = false;
		peerRef.platform = platform;
		peerRef.version = version;
		return peerRef;
	}

	public static Peer createUnresolved(String label, String host, int port) {
		Peer peerRef = new Peer();
		peerRef.label = label;
		peerRef.host = host;
		peerRef.port = port;
		peerRef.useInetAddress = false;
		peerRef.nameOnly = false;
		return peerRef;
	}

	public String toString() {
		// No separator is added, so the label "Office" with the endpoint "nas:8114" gives
		// "Officenas:8114".
		return label + getEndpoint();
	}

	public String getEndpoint() {
		if(nameOnly) {
			return "";
		} else {
			return (useInetAddress ? address.getHostAddress() : host) + ":" + port;
		}
	}
	

	/**
	 * Comparison depends on the kind: host for name-only peers, address and port for resolved
	 * peers, host and port for unresolved peers. Label is always compared. Version, platform, note
	 * and sync state are ignored.
	 */
	public boolean equals(Object other) {
		Peer o = (Peer) other;
		if(useInetAddress != o.useInetAddress) {
			return false;
		}
		if(nameOnly != o.nameOnly) {
			return false;
		}
		if(nameOnly) {
			if(!host.equals(o.host)) {
				return false;
			}
		} else {
			if(useInetAddress) {
				if(!address.equals(o.address)) {
					return false;
				}
			} else {
				if(!host.equals(o.host)) {
					return false;
				}				
			}
			if(port != o.port) {
				return false;
			}
		}
		if(!label.equals(o.label)) {
			return false;
		}
		return true;
	}
	
	public void write(DataOutputStream dos) throws IOException{
		dos.writeUTF(label);
		dos.writeUTF(host);
		dos.writeInt(port);
	}

	public static Peer read(DataInputStream dis) throws IOException {
		Peer peer = new Peer();
		// Only the three fields below are stored; nameOnly keeps its default false, so the result
		// is an unresolved peer.
		peer.useInetAddress = false;
		peer.label = dis.readUTF();
		peer.host = dis.readUTF();
		peer.port = dis.readInt();
		return peer;
	}

}
