package unnamed;

/**
 * An AppException subclass that adds no members.
 */
public class PlaceholderBase extends AppException {

	

}
