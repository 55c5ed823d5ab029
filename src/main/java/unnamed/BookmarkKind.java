/*
 * Describes the bookmark item type to the data layer through one shared instance, created on the
 * first getInstance call. The constructor builds the type definition once: a strongly emphasised
 * title text field, a location field of URI kind, a notes field and a named field, all under the
 * "jla:Bookmark" type name. Titles are read from the title key, the cell type is always BOOKMARK,
 * prepare does nothing and accepts rejects every title.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

public class BookmarkKind extends DataSource {

    /**
     * These keys are public so other code, such as the CSV export, reads bookmark fields under the
     * same names.
     */
    public static final String typeName = "jla:Bookmark";
    public static final String titleKey = "jlas:title";
    public static final String locationKey = "jlas:location";
    private TypeDefinition definition;

    private BookmarkKind() {
        FieldDef[] fields =
            {
                new TextFieldDefinition(titleKey, "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG),
                new TextFieldDefinition(locationKey, "Location", EditMode.EDIT_MODE_ONLY, FieldKind.URI_UNC),
                new TypedField("Notes", true, CellType.NOTE), new NamedField("jla:HasNote") };
        this.definition =
            new TypeDefinition(typeName, "Bookmark", true, CellType.BOOKMARK, null, fields);
    }

    @Override
    public String getTitle(ItemSession env, Object vi, DateFormatters store) {
        return DatabaseSchema.getStringOrEmpty(vi, titleKey, env);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    void prepare(ItemSession env, Object vi) {
    }

    @Override
    public CellType getCellType(ItemSession env, Object vi, DateFormatters store) {
        return CellType.BOOKMARK;
    }

    private static BookmarkKind instance;

    /**
     * The constructor is private, so this is the only way to get an instance; it is built on the
     * first call and then reused.
     */
    public static BookmarkKind getInstance() {
        if (instance == null)
            instance = new BookmarkKind();
        return instance;
    }

    @Override
    public TypeDefinition getDefinition() {
        return definition;
    }

    @Override
    public boolean accepts(String title) {
        // Always false, whatever title is passed.
        return false;
    }

}
