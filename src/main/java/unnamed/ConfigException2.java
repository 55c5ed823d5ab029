package unnamed;

/**
 * Has only a message constructor, and it extends AppException, not AppException2.
 */
public class ConfigException2 extends AppException {
    public ConfigException2(String message) {
        super(message);
    }
}
