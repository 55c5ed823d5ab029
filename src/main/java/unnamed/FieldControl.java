/*
 * Shows one field of an item in an editor widget and an optional label, and wires them for
 * editing. The constructor stores the widgets, and update fills them from the item through
 * formatValue, getValue and getText, choosing a path by the editor's runtime class. When the
 * binding's owner is shared, the widgets are tinted and given change listeners built around this
 * control. A toggle button, if present, always gets a properties listener.
 */
package unnamed;

import java.util.Calendar;

import com.fensalix.bfolders.base.DateFormatters;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class FieldControl extends ValueField {

    /**
     * Pale yellow (RGB 255, 255, 230) that marks editable widgets; it is built once at class load
     * from Display.getCurrent(), so it takes the display of the thread that loads the class.
     */
    private static Color EDITABLE_BACKGROUND =
            new Color(Display.getCurrent(), 255, 255, 230);

    /**
     * Held as Object because it may be a Text, Label, StyledText, ComboViewer, OptionalDatePicker
     * or DateTimePanel; update and getControl branch on its class.
     */
    private Object editor;
    private Control labelControl;
    private Button toggleButton;
    private DateFormatters formatters;

    FieldControl(
            FieldSpec fieldBinding,
            boolean allowUpdates,
            Object editor, Control labelControl,
            Button toggleButton, DateFormatters formatters) {
        super(fieldBinding, allowUpdates);
        this.formatters = formatters;
        this.editor = editor;
        this.labelControl = labelControl;
        this.toggleButton = toggleButton;
    }

    /**
     * Drops every '\r' and keeps all other characters, so "a\r\nb" becomes "a\nb".
     */
    String stripCarriageReturns(String s) {
        int l = s.length();
        StringBuilder sb = new StringBuilder(l);

        for (int i = 0; i < l; ++i) {
            char c = s.charAt(i);
            if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    String formatText(ItemSession item) {
        return formatValue(formatters, item);
    }

    @Override
    protected void update(ItemSession item) {
        // Editing is enabled only when the binding's owner is shared; otherwise the widgets just
        // show the value.
        boolean editable = binding.getOwner().isShared();
        if (editor instanceof Text) {
            Text text = (Text)editor;
            text.setText(formatText(item));
            if (editable) {
                text.setBackground(EDITABLE_BACKGROUND);
                text.addModifyListener(new EditorTextListener(this, true));
            }

        } else if (editor instanceof Label) {
            ((Label)editor).setText(formatText(item));

        } else if (editor instanceof StyledText) {
            String text = formatText(item);
            StyledText styledText = (StyledText)editor;
            styledText.setText(text);

            if (editable) {
                styledText.setBackground(EDITABLE_BACKGROUND);
                styledText.addModifyListener(new EditorTextListener(this, true));
            }

        } else if (editor instanceof Viewer) {
            // Any Viewer editor must be a ComboViewer, or this cast throws ClassCastException.
            ComboViewer viewer = (ComboViewer)this.editor;
            Object value = getValue(item);
            // A missing value selects Guid.empty() rather than leaving the selection empty.
            if (value == null) {
                value = Guid.empty();
            }
            viewer.setSelection(value == null ? new StructuredSelection() :
                    new StructuredSelection(value));
            if (editable) {
                viewer.addSelectionChangedListener(new SelectionChangedHandler(this));
            }

        } else if (editor instanceof OptionalDatePicker) {
            OptionalDatePicker picker = (OptionalDatePicker)editor;
            // getValue must yield a Calendar or null here, or the cast fails.
            picker.setCalendar((Calendar)getValue(item));
            if (editable) {
                picker.addListener(new CalendarDateListener(this));
            }

        } else if (editor instanceof DateTimePanel) {
            DateTimePanel picker = (DateTimePanel)editor;
            picker.setCalendar((Calendar)getValue(item));
            if (editable) {
                picker.addListener(new CalendarUpdateListener(this));
            }
        }

        if (labelControl != null) {
            String text = getText(item);
            // Read-only labels get a colon when non-empty, so "Phone" shows as "Phone:"; editable
            // labels keep the bare text.
            if (!editable && text.length() > 0) {
                text = text + ":";
            }

            if (labelControl instanceof Text) {
                Text labelText = (Text)labelControl;
                labelText.setText(text);
                if (editable) {
                    labelText.setBackground(EDITABLE_BACKGROUND);
                    labelText.addModifyListener(new EditorTextListener(this, false));
                }
            } else if (labelControl instanceof Label) {
                ((Label)labelControl).setText(text);
            } else if (labelControl instanceof StyledText) {
                StyledText labelText = (StyledText)labelControl;
                labelText.setText(text);

                if (editable) {
                    labelText.setBackground(EDITABLE_BACKGROUND);
                    labelText.addModifyListener(new EditorTextListener(this, false));
                }
            }
        }
        if (toggleButton != null) {
            // Added whether or not the field is editable; a click opens the properties dialog
            // through FieldPropertiesListener, which saves the chosen type and style.
            toggleButton.addSelectionListener(new FieldPropertiesListener(this));
        }
    }

    /**
     * An editor that is not a Control is cast to Viewer, and the viewer's underlying widget is
     * returned.
     */
    Control getControl() {
        return editor instanceof Control ? (Control)editor :
                ((Viewer)editor).getControl();
    }

    Control getLabelControl() {
        return labelControl;
    }
}
