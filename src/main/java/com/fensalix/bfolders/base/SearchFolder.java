/*
 * Virtual folder that lists the items matching a text query instead of stored children. setQuery
 * stores the text and field, and load then runs BaseUtils.findItems from the folders root with
 * them. Until load runs, results is null and the folder reports no children.
 */
package com.fensalix.bfolders.base;

import java.util.List;

import unnamed.CellType;
import unnamed.DatabaseSchema;
import unnamed.ItemSession;

public class SearchFolder extends AbstractFolder {
    private String searchField;
    private String searchText;
    private List results;

    public List getResults() {
        return results;
    }
    @Override
    public Object[] getChildren() {
        // Returns an array snapshot, or an empty one before load.
        return results==null ? new Object[0] : results.toArray();
    }
    @Override
    public Object getValue() {
        return null;
    }
    @Override
    public Object[] getDisplayChildren() {
        return new Object[0];
    }
    @Override
    public String getLabel(DateFormatters formatter,ItemSession writer) {
        return "Searching for \""+searchText+"\"";
    }
    @Override
    public CellType getType() {
        return CellType.SEARCH_VIRTUAL_FOLDER;
    }
    public void setQuery(String searchText, String searchField) {
        this.searchField = searchField;
        this.searchText = searchText;
    }
    @Override
    public void load(ItemSession writer) {
        results = BaseUtils.findItems(DatabaseSchema.getFolders(writer),searchText,searchField,writer);
    }
    public String getQueryText() {
        return searchText;
    }
    @Override
    public void clear() {
        // Empties the list in place; it stays non-null.
        if( results!=null ) {
            results.clear();
        }
    }
    
}
