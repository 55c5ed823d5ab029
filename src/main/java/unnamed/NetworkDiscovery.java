package unnamed;

/**
 * Manages at most one NetworkDiscoveryThread, built from a private copy of the peer settings. The
 * thread's presence is the running state, and start, stop and setPort change it only under the
 * object's lock.
 */
public class NetworkDiscovery extends AbstractEventSource {
	
	private NetworkDiscoveryThread discovery;
	
	private PeerInfo settings;
	
	public NetworkDiscovery() { }
	
	public synchronized void setPort(Object o) {
		if (o == null) throw new IllegalArgumentException();
		PeerInfo s = (PeerInfo) o;
		// Equal settings are ignored, so a running discovery is not restarted needlessly.
		if (settings != null && settings.equals(o)) {
			return;
		}
		// A running discovery is restarted so that the new settings take effect.
		if (isRunning()) {
			stop();
			copySettings(s);
			start();
		} else {
			copySettings(s);
		}
	}

	private void copySettings(PeerInfo s) {
		settings = (PeerInfo) s.clone();
	}
	
	public synchronized void start() {
		if (isRunning()) return;
		// Needs setPort to have run first; with no settings this line throws.
		discovery = new NetworkDiscoveryThread(settings.toString());
		fireEvent();
		LogFacade.debug("Network Discovery Started");
	}
	
	public boolean isRunning() {
		if (discovery != null) return true;
		return false;
	}
	
	public synchronized void stop() {
		if (!isRunning()) return;
		discovery.stopDiscovery();
		discovery = null;
	}
	
	public synchronized void refresh() {
		// Only stops discovery; nothing here restarts it.
		stop();
	}
	
	public synchronized ProbeResult getResults() {
		if (!isRunning()) return null;
		return discovery.probe();
	}
	
	public Object getPort()	{
		// Reads the field once into a local and hands out a clone, never the stored object.
		PeerInfo s = settings;
		if (s == null) return null;
		else return s.clone();
	}
	
}
