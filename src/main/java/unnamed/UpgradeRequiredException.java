package unnamed;

/**
 * The database has an older schema version and needs to be upgraded.
 */
public class UpgradeRequiredException extends AppException {

	

}
