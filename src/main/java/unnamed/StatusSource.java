package unnamed;

/**
 * Anything that can supply a DatabaseSession as its status.
 */
public interface StatusSource {
	
	DatabaseSession getStatus();

}
