package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Interface for parsing functionality.
 */
public interface TextParser {
    /**
     * Import items from text input.
     */
    void parse(Reader input, NodeFilter filter) throws IOException, ExpectedFormatException, WrappedException2, CsvFormatException, WrappedDataException;
}
