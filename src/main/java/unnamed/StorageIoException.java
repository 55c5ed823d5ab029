/*
 * ApplicationException for storage I/O, keeping an IOException's message and cause, or a plain
 * message.
 */
package unnamed;

import java.io.IOException;

public class StorageIoException extends ApplicationException {
    public StorageIoException(IOException e) {
        super(e.getMessage(), e);
    }
    public StorageIoException(String msg) {
        super(msg);
    }
    public StorageIoException() {
    }
}
