/*
 * A plain data holder with public fields and no methods, set and read directly.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class SelectionState {
    public DateFormatters field;
    public boolean viewable;
    public FieldSpec key;
    public FieldKind kind;
    public Emphasis style;
    public String title;
    public boolean hasLabel;
}
