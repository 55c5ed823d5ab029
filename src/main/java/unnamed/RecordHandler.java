package unnamed;

import java.util.List;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Handles records when reading them in.
 */
public interface RecordHandler {

    /**
     * Handle a record of fields.
     * @param record
     * @param formats
     * @param model
     */
    void handle(Object record,DateFormatters formats,ItemSession model);
    /**
     * This is a raw List, and this interface does not fix the element type.
     */
    List getFieldNames();
    
}
