package unnamed;

/**
 * Checked exception carrying only a message.
 */
public class ConfigException extends Exception {
    public ConfigException(String s) {
        super(s);
    }
}
