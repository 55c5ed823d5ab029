package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.nio.charset.Charset;
import java.util.List;

public abstract class ListFieldBase extends AbstractImporter {

    protected ListFieldBase(Charset charset, DateFormatters dateFormatters) {
        super(charset, dateFormatters, new CsvParser());
    }


    /**
     * Null or empty cells are skipped. After the value is stored, the cell is blanked so later
     * steps do not import it again. Without a matching property the row is left unchanged.
     */
    protected void commitListItem(Object object, List row, int valueIndex, 
        String fieldName, ItemSession session) 
    {
        String value = (String)row.get(valueIndex);
        if (value == null || value.length() == 0) {
            return;
        }
        CustomProperty cprop = findProperty(object, session);
        if (cprop != null) {
            cprop.setText(fieldName, session, object);
            cprop.setValue(value, session, object);
            row.set(valueIndex, "");
        }
    }

}
