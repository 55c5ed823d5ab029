/*
 * Keeps the application's settings in one instance-scope preference node and mirrors them into
 * fields inherited from SyncSettings, through a single instance built when the class loads. The
 * constructor and reloadPreferences copy every key into those fields through loadPreferences,
 * using the static default getters when a key is absent. Each setter updates its field and the
 * node under the object lock. The node is written to its backing store only when disconnect
 * flushes it and then notifies listeners. The registered peer list is stored as one byte array,
 * built by encodePeers and read back by decodePeers.
 */
package unnamed;

import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.SyncSettings;
import com.fensalix.bfolders.eclipse.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class AppSettings extends SyncSettings {
	public static final String PREFERENCE_PREFIX = "com.fensalix.bfolders.eclipse.";
	public static final int DEFAULT_PORT = 8114;
	public static final String SERVICE_PORT_KEY = PREFERENCE_PREFIX + "servicePort";
	public static final String SERVICE_NAME_KEY = PREFERENCE_PREFIX + "serviceName";
	public static final String SYNC_SERVER_ALWAYS_ON_KEY = PREFERENCE_PREFIX + "isSyncServerAlwaysOn";
	public static final String REGISTERED_PEERS_KEY = PREFERENCE_PREFIX + "registeredPeers";
	public static final String IDLE_TIMEOUT_KEY = PREFERENCE_PREFIX + "idleTimeout";
	public static final String CLIPBOARD_TIMEOUT_KEY = PREFERENCE_PREFIX + "clipboardTimeout";
	public static final String SELF_DESTRUCT_KEY = PREFERENCE_PREFIX + "selfDestruct";
	public static final String USE_NUMPAD_KEY = PREFERENCE_PREFIX + "shouldUseNumpad";
	public static final String USE_SYS_TRAY_KEY = PREFERENCE_PREFIX + "shouldUseSysTray";
	public static final String SORT_FOLDERS_FIRST_KEY = PREFERENCE_PREFIX + "shouldSortFoldersBeforeOtherItems";
	public static final String MASK_PASSWORDS_KEY = PREFERENCE_PREFIX + "shouldMaskPasswords";
	public static final String MASK_SECRET_NUMBERS_KEY = PREFERENCE_PREFIX + "shouldMaskSecretNumbers";
	public static final String ALWAYS_TABBED_LAYOUT_KEY = PREFERENCE_PREFIX + "shouldAlwaysUseTabbedLayout";
	public static final String DETECT_PHONE_NUMBERS_KEY = PREFERENCE_PREFIX + "shouldDetectPhoneNumbers";
	public static final String DIALING_SCHEME_KEY = PREFERENCE_PREFIX + "dialingScheme";
	public static final String EMBEDDED_BROWSER_LOGIN_KEY = PREFERENCE_PREFIX + "shouldUseEmbeddedBrowserForLoginPasswords";

	private IEclipsePreferences prefs;
	private boolean useSysTray;
	private String dialingScheme;

	static {
		// Runs at class load, so the singleton and its first preference read exist before any
		// getInstance call; the inherited instance field holds it and getInstance2 casts it back.
		instance = new AppSettings();
	}

	private AppSettings() {
		// All keys below are read and written under this one node.
		prefs = new InstanceScope().getNode("com.fensalix.bfolders.eclipse");
		
		loadPreferences();
	}
	
	/**
	 * Fields are refreshed before notifyListeners, so listeners read the new values.
	 */
	public synchronized void reloadPreferences() {
		loadPreferences();
		notifyListeners();
	}

	public static AppSettings getInstance2() {
		return (AppSettings) instance;
	}  

	public static int getDefaultClipboardTimeout() {
		return 180;
	}

	public static int getDefaultSelfDestructTimeout() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Supplies the default client name; when the local host cannot be resolved the name falls back
	 * to "Desktop".
	 */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "Desktop";
		}		
	}

	/**
	 * Maps preference keys to inherited fields: the idle timeout defaults to 10 * 60 = 600 and the
	 * clipboard timeout to 180; maxItems holds self-destruct.
	 */
	private void loadPreferences() {
		port = prefs.getInt(SERVICE_PORT_KEY, DEFAULT_PORT);
		clientName = prefs.get(SERVICE_NAME_KEY, getLocalHostName());
		ready = prefs.getBoolean(SYNC_SERVER_ALWAYS_ON_KEY, true);
		// A missing peer key yields null, which decodePeers turns into an empty list.
		items = decodePeers(prefs.getByteArray(REGISTERED_PEERS_KEY, null));
		idleTimeout = prefs.getInt(IDLE_TIMEOUT_KEY, getDefaultIdleTimeout());
		clipboardTimeout = prefs.getInt(CLIPBOARD_TIMEOUT_KEY, getDefaultClipboardTimeout());
		// With no stored value this becomes Integer.MAX_VALUE from getDefaultSelfDestructTimeout;
		// the value lives in the inherited maxItems field.
		maxItems = prefs.getInt(SELF_DESTRUCT_KEY, getDefaultSelfDestructTimeout());
		useSysTray = prefs.getBoolean(USE_SYS_TRAY_KEY, false);
		sortFoldersFirst = prefs.getBoolean(SORT_FOLDERS_FIRST_KEY, true);
		maskPasswords = prefs.getBoolean(MASK_PASSWORDS_KEY, true);
		maskSecretNumbers = prefs.getBoolean(MASK_SECRET_NUMBERS_KEY, false);
		alwaysTabbedLayout = prefs.getBoolean(ALWAYS_TABBED_LAYOUT_KEY, false);
		useNumpad = prefs.getBoolean(USE_NUMPAD_KEY, false);
		dialingScheme = prefs.get(DIALING_SCHEME_KEY, getDefaultDialingScheme());
		detectPhoneNumbers = prefs.getBoolean(DETECT_PHONE_NUMBERS_KEY, false);
		embeddedBrowserLogin = prefs.getBoolean(EMBEDDED_BROWSER_LOGIN_KEY, true);
	}
	
	public static int getDefaultIdleTimeout() {
		return 10 * 60;
	}

	public static String getDefaultDialingScheme() {
		return "skype:";
	}

	public synchronized String getDialingScheme() {
		return dialingScheme;
	}
	
	@Override
	public synchronized void setPort(int port) {
		this.port = port;
		// Like every setter here, this only puts the value into the node; it is persisted when
		// disconnect flushes.
		prefs.putInt(SERVICE_PORT_KEY, port);
	}

	@Override
	public synchronized void setClientName(String clientName) {
		this.clientName = clientName;
		prefs.put(SERVICE_NAME_KEY, clientName);
	}

	@Override
	public synchronized void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
		prefs.putInt(IDLE_TIMEOUT_KEY, idleTimeout);
	}

	@Override
	public synchronized void setClipboardTimeout(int clipboardTimeout) {
		this.clipboardTimeout = clipboardTimeout;
		prefs.putInt(CLIPBOARD_TIMEOUT_KEY, clipboardTimeout);
	}

	@Override
	public synchronized void setMaxItems(int selfDestruct) {
		this.maxItems = selfDestruct;
		prefs.putInt(SELF_DESTRUCT_KEY, maxItems);
	}

	@Override
	public synchronized void setItems(List items) {
		this.items = items;
		// Every element must be a Peer, because encodePeers casts each one. The list itself is
		// kept in the field, and the node gets its encoded bytes.
		prefs.putByteArray(REGISTERED_PEERS_KEY, encodePeers(this.items));
	}
	
	@Override
	public synchronized void setUseNumpad(boolean useNumpad) {
		this.useNumpad = useNumpad;
		prefs.putBoolean(USE_NUMPAD_KEY, useNumpad);
	}

	public synchronized void setUseSysTray(boolean useSysTray) {
		this.useSysTray = useSysTray;
		prefs.putBoolean(USE_SYS_TRAY_KEY, useSysTray);
	}
	
	@Override
	public synchronized void setSortFoldersFirst(boolean sortFoldersFirst) {
		this.sortFoldersFirst = sortFoldersFirst;
		prefs.putBoolean(SORT_FOLDERS_FIRST_KEY, sortFoldersFirst);
	}
	
	public synchronized boolean shouldUseSysTray() {
		// When Application.isCocoa is set, the tray is never used, whatever value was stored.
		return Application.isCocoa ? false : useSysTray;
	}

	@Override
	public synchronized void connect() {
	}

	@Override
	public synchronized void disconnect() {
		try {
			// Listeners are notified only if the flush succeeds; a BackingStoreException goes to
			// the application's error handler instead.
			prefs.flush();
			notifyListeners();
		} catch (BackingStoreException e) {
			EclipseApplication.getInstance().handleError(e);
		}
	}

	/**
	 * Layout is a 4-byte peer count followed by each peer's label, host and port as Peer.write
	 * emits them, so two peers give the count 2 followed by two such records. Any IOException,
	 * such as a string too long for writeUTF, is rethrown as Error.
	 */
	private static byte[] encodePeers(List peers) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(peers.size());
			for(Object object : peers) {
				Peer peer = (Peer) object;
				peer.write(dos);
			}
			dos.flush();			
		} catch (IOException e) {
			throw new Error(e);
		}
		return baos.toByteArray();
	}

	/**
	 * Reverses encodePeers, and truncated data surfaces as an Error wrapping the EOFException.
	 * Each peer comes back through Peer.read, so it is unresolved and has only label, host and
	 * port set.
	 */
	private static ArrayList decodePeers(byte[] buffer) {
		ArrayList peers = new ArrayList();
		if(buffer == null){
			return peers;
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		DataInputStream dis = new DataInputStream(bais);
		try {
			int peerCount = dis.readInt();
			for(int i=0; i<peerCount; i++) {
				peers.add(Peer.read(dis));
			}
		} catch (IOException e) {
			throw new Error(e);
		}

		return peers;
	}

	@Override
	public DateFormatters openSession() {
		DateFormatters formats = new DateFormatters();
		formats.longDateFormat = ThemeColors.timeFormat;
		formats.shortDateFormat = ThemeColors.dateFormat;
		formats.calendar = BaseUtils.getCalendar();
		formats.utcCalendar = BaseUtils.getUtcCalendar();
		return formats;
	}

	/**
	 * Returns the same singleton as getInstance2, typed as SyncSettings.
	 */
	public static SyncSettings getInstance() {
		return getInstance2();
	}

}
