/*
 * Decides whether the application may run, either from a parsed license file or, without one, from
 * a 30-day trial counted from a stored install time. loadLicense fills the shared license field,
 * which getStatusText and isLicensed read; init calls it and then registers a listener on the
 * database. The install time is kept in two places, an Eclipse configuration preference under
 * prefKey and a license value in the item session, and getInstallTime reconciles the two. Failures
 * are swallowed throughout, so callers get defaults instead of exceptions.
 */
package unnamed;

import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.eclipse.Activator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class LicenseManager {

    static final String versionSuffix = "2";
    static final String preferenceNodeId = "org.eclipse.ui.ide";
    private static final byte LICENSE_TYPE = 3;
    private static final byte LICENSE_SUBTYPE = 1;
    /**
     * The parts join as text: "PID-" plus byte 3, plus the char '-', plus "2" gives "PID-3-2".
     */
    static final String prefKey = "PID-" + LICENSE_TYPE + '-' + versionSuffix;

    /**
     * Null unless loadLicense parsed a license of the expected type and subtype; getStatusText and
     * isLicensed read it.
     */
    static RecordHeader license;

    /**
     * The license is loaded before the listener is added.
     */
    public static void init() {
        loadLicense();
        EclipseApplication.getDatabase().addListener(new LicenseSessionListener());
    }

    /**
     * Keeps an existing install time and uses the current time only when none is found. The
     * preference is rewritten and flushed only if it differs; the value then also goes into the
     * session, and the session is saved. Any Throwable is ignored, so a failure leaves whatever
     * copies were already written.
     */
    static void storeInstallTime(ItemSession env) {
        try {
            long time = getInstallTime();
            if (time == 0)
                time = System.currentTimeMillis();
            IEclipsePreferences prefs = (new ConfigurationScope()).getNode(preferenceNodeId);
            if (prefs.getLong(prefKey, 0) != time) {
                prefs.putLong(prefKey, time);
                prefs.flush();
            }
            env.setLicenseLong(prefKey, time);
            env.save();
        }
        catch (Throwable e) {
        }
    }

    public static long getInstallTime() {
        // 0 is the default when the preference is absent.
        long regTime = (new ConfigurationScope()).getNode(preferenceNodeId).getLong(prefKey, 0);
        try {
            ItemSession env = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            try {
                long contTime = env.getLicenseLong(prefKey);
                // Keeps the smaller of the two values, and takes the session value whenever the
                // preference is 0. For example, a preference of 500 and a session value of 300
                // give 300.
                if (regTime == 0 || contTime < regTime)
                    regTime = contTime;
            }
            finally {
                // release sits in finally so it pairs with acquire even when the read throws.
                EclipseApplication.getDatabase().release();
            }
        }
        catch (AppException e) {
        }
        return regTime;
    }

    private static String formatDate(long time) {
        Locale usa = Locale.US;
        DateFormat f = SimpleDateFormat.getDateInstance(DateFormat.LONG, usa);
        return f.format(new Date(time));
    }

    public static String getStatusText() {
        try {
            if (license == null) {
                long installTime = getInstallTime();
                // With no install time recorded, the status reports trial mode and no end date.
                if (installTime == 0) {
                    return "Unregistered." + StringCodec.lineSeparator + "Running in trial mode.";
                }
                long expiryTime = trialEndTime(installTime);
                if (System.currentTimeMillis() > expiryTime)
                    return "The trial period has expired.";
                else
                    return "The trial period expires on " + formatDate(expiryTime);
            }
            else {
                String msg =
                    "Licensee: " + license.title + StringCodec.lineSeparator + "Company: " + license.notes +
                    StringCodec.lineSeparator +
                    (license.flagD == -1 ? "SITE LICENSE" : "Number of licensed users: " + license.flagD) +
                    StringCodec.lineSeparator;
                // A timestamp of 0 means no expiry line is added.
                if (license.timestamp != 0) {
                    if (System.currentTimeMillis() > license.timestamp)
                        msg += "The license key has expired.";
                    else
                        msg += "The license key expires on: " + formatDate(license.timestamp);
                }
                return msg;
            }
        }
        catch (Throwable e) {
            return "";
        }
    }

    public static void loadLicense() {
        // Cleared first, so a parse failure or a type mismatch leaves the application unlicensed
        // instead of keeping an earlier license.
        license = null;
        try {
            String lic = BaseUtils.readText(Activator.getDefault().getLicenseFile());
            RecordHeader h = new LicenseVerifier().parseLicense(lic);
            // Only a license with flagA 3 and flagB 1 is kept.
            if (h.flagA == LICENSE_TYPE)
                if (h.flagB == LICENSE_SUBTYPE)
                    license = h;
        }
        catch (Exception e) {
        }
    }

    private static long trialEndTime(long installTime) {
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(installTime);
        // Adds 30 calendar days to the install time in the default Calendar.
        expiry.add(Calendar.DATE, 30);
        return expiry.getTimeInMillis();
    }

    /**
     * Without a license, the result is true when no install time is recorded (0) and while the
     * trial is running. With a license, it is false only when the timestamp is nonzero and already
     * past.
     */
    public static boolean isLicensed() {
        if (license == null) {
            long installTime = getInstallTime();
            if (installTime != 0) {
                long expiryTime = trialEndTime(installTime);
                if (System.currentTimeMillis() > expiryTime)
                    return false;
            }
        }
        else {
            if (license.timestamp != 0 && System.currentTimeMillis() > license.timestamp)
                return false;
        }
        return true;
    }

}
