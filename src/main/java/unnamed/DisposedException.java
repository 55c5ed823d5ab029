package unnamed;

/**
 * Thrown when a node or property is used after it was disposed.
 */
public class DisposedException extends ApplicationException{
}
