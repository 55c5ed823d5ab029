package unnamed;

/**
 * Anything that can supply a DatabaseSession.
 */
public interface SessionSource {
	
	DatabaseSession getSession();

}
