package unnamed;

/**
 * Declares no members of its own; it only adds a distinct exception type.
 */
public class DefaultEntryType extends ApplicationException{
}
