/*
 * Checks AbstractFieldProvider.isSecretAllowed against the two mask settings. Settings subclasses
 * SyncSettings with fixed flags and, when constructed, sets itself as the static instance. masked
 * builds one, makes a bare anonymous form with the wanted readOnly value, and encodes the two
 * answers, for passwords and for secret numbers, as "P" and "S".
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.SyncSettings;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Security > Mask passwords and Mask secret numbers (AppSettings keeps them as maskPasswords and
 * maskSecretNumbers): the form masks exactly the kind each one names, and nothing when read-only.
 */
public class PrefMaskTest {

	/** AppSettings needs the platform: these settings, and the dates of today it would give. */
	public static class Settings extends SyncSettings {
		public Settings(boolean maskPasswords, boolean maskSecretNumbers) {
			this.maskPasswords = maskPasswords;
			this.maskSecretNumbers = maskSecretNumbers;
			// Assigning the static instance makes this object the current settings; clear sets it
			// back to null.
			instance = this;
		}

		public static void clear() {
			instance = null;
		}

		/**
		 * These methods do nothing, as these tests use neither the connection nor the setters.
		 */
		public void connect() {}
		public void disconnect() {}
		/**
		 * Returns formatters that hold the current local and UTC calendars from BaseUtils.
		 */
		public DateFormatters openSession() {
			DateFormatters today = new DateFormatters();
			today.calendar = BaseUtils.getCalendar();
			today.utcCalendar = BaseUtils.getUtcCalendar();
			return today;
		}
		public void setClientName(String name) {}
		public void setPort(int value) {}
		public void setItems(java.util.List items) {}
		public void setIdleTimeout(int idleTimeout) {}
		public void setClipboardTimeout(int synced) {}
		public void setMaxItems(int maxItems) {}
		public void setUseNumpad(boolean useNumpad) {}
		public void setSortFoldersFirst(boolean sortFoldersFirst) {}
	}

	/**
	 * instance is static, so clearing it after each test keeps one test's settings from reaching
	 * another.
	 */
	@AfterEach
	void clear() {
		Settings.clear();
	}

	private static String masked(boolean maskPasswords, boolean maskSecretNumbers, boolean readOnly) {
		new Settings(maskPasswords, maskSecretNumbers);
		AbstractFieldProvider form = new AbstractFieldProvider(new PropertyContext(null, null, false), null) {
		};
		form.readOnly = readOnly;
		// For example, masked(true, false, false) yields "P" + "" = "P".
		return (form.isSecretAllowed(FieldKind.PASSWORD) ? "P" : "") + (form.isSecretAllowed(FieldKind.SECRET_NUMBER) ? "S" : "");
	}

	@Test
	void eachMaskSettingMasksItsOwnKind() {
		assertEquals("P", masked(true, false, false));
		assertEquals("S", masked(false, true, false));
		assertEquals("PS", masked(true, true, false));
		// A read-only form gives "" even with both settings on.
		assertEquals("", masked(true, true, true));
	}
}
