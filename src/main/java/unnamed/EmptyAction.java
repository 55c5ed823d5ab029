package unnamed;

/**
 * Adds nothing to AppException; only its type distinguishes it.
 */
public class EmptyAction extends AppException {
}
