package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * EditorComposite is an ancestor class for composites that display item
 * property editors.
 */
public abstract class EditorComposite extends Composite {
    protected boolean readOnly;
    protected PropertyContext model;

    /**
     * Constructor
     * 
     * @param parent
     *            parent composite
     * @param style
     *            composite style
     */
    public EditorComposite(Composite parent, int style) {
        // The style argument is not passed on; the composite is always created with SWT.NONE.
        super(parent, SWT.NONE);
    }

    /**
     * This method is called by the client to open the page.
     * 
     * @param node
     *            node whose data will be displayed
     * @param readOnly
     *            true if user cannot change data
     * @param session
     *            current session
     */
    public void open(Object node, boolean readOnly, ItemSession session) {
        this.readOnly = readOnly;
        // Order matters: the model is built first, populate(session) runs next, and
        // model.load(session) runs last, after the fields exist.
        model = new PropertyContext(EclipseApplication.getInstance(), node, readOnly);
        populate(session);
        model.load(session);
    }

    /**
     * Late initialization method called once all fields have been initialized
     * 
     * @param session
     *            current session
     */
    protected abstract void populate(ItemSession session);

    /**
     * Refreshes the values of the fields in the composite
     */
    abstract public void refresh();

    /**
     * @return composite's property context
     */
    public PropertyContext getModel() {
        // Null until open has been called.
        return model;
    }

    /**
     * @return true if composite is read only
     */
    public boolean isReadOnly() {
        return readOnly;
    }

}
