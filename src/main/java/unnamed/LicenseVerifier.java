package unnamed;

/**
 * Checks a licence key.
 * <p>
 * The program holds no key and no way to verify one, so this refuses every key: the program
 * runs as a trial and then in limited mode.
 */
public class LicenseVerifier {

	/**
	 * Would return the licence record of a verified key; as no key can be verified, it always
	 * throws.
	 */
	public RecordHeader parseLicense(String license) throws Exception {
		throw new Exception("The license key is not valid.");
	}
}
