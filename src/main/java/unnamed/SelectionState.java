package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Plain mutable holder with public fields and only Java's default values.
 */
public class SelectionState {
    public DateFormatters rootFolder;
    public boolean readOnly;
    public FieldSpec entry;
    public FieldKind node;
    public Emphasis view;
    public String title;
    public boolean selected;
}
