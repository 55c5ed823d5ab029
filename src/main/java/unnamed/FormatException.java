/*
 * Application exception type that adds no members of its own.
 */
package unnamed;

public class FormatException extends AppException {
}
