/*
 * Base class for importers that read a file in a given charset and build items in an ItemSession.
 * parseFile opens the file and passes a reader to the subclass's parse. Subclasses then call
 * findByPath to find or create the container for each record, and findByPath uses findChild to
 * match children by their displayed title.
 */
package unnamed;

import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.DateFormatters;
import com.fensalix.bfolders.base.ViewState;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public abstract class FileFormatImporter 
{
	protected Charset charset;

	protected DateFormatters dateFormatters;

	protected FileFormatImporter( Charset charset, DateFormatters dateFormatters)
	{
		this.charset = charset;
		this.dateFormatters = dateFormatters;		
	}

	public Object parseFile( File file, ItemSession session )
		throws IOException,
			ExpectedFormatException,
			WrappedException2,
			CsvFormatException,
			WrappedDataException
	{
		FileInputStream fis = new FileInputStream( file );
		InputStreamReader reader = new InputStreamReader( fis, this.charset );
		try
		{
			return parse( reader, session );
		}
		finally
		{
			// Closing the reader also closes the file stream, even when parse throws.
			reader.close();
		}
	}

	public abstract Object parse( Reader reader, ItemSession session )
		throws IOException,
			ExpectedFormatException,
			WrappedException2, 
			CsvFormatException,
			WrappedDataException;
	
	/**
	 * Walks a '>'-separated path from root, trimming each segment and reusing a matching child. A
	 * missing middle segment becomes a folder, and a missing last segment becomes a new typeName
	 * node titled with it. For "A > B" with neither present, folder A and node B are created and B
	 * is returned.
	 */
	protected Object findByPath(Object root, String path, String typeName, ItemSession session) throws WrappedException2, WrappedDataException  {
		if(path.length()==0) {
			return root;
		}
		
		String[] pathElements = path.split(">");
		
		Object parent = root;
		for(int i=0;i<pathElements.length;i++) {
			String name = pathElements[i].trim();
			Object item = findChild(parent, name, session);
			if(item==null) {
				if(i==pathElements.length-1) {
					item = session.addNode(parent, typeName);
					session.setStringProperty(item, "jlas:title", name);
				} else {
					item = DatabaseSchema.addFolder( parent, name, session );
				}
			}
			parent = item;
		}
		
		return parent;
	}
	
	protected Object findChild(Object parent, String name, ItemSession session) {
		ValueAccessor it = session.getChildIterator( parent );
		while(it.isEnabled()) {
			Object item = it.getValue();
			
			// Only children accepted by the current view strategy are compared, so a rejected
			// child is never matched and a same-titled sibling may be created.
			if(ViewState.getInstance().getStrategy().accepts( item, session )) {
				String title = BaseUtils.getTitle( item, this.dateFormatters, session );
				if(name.equals(title)) {
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first CustomProperty among "1" to "5" that the item has not defined, or null
	 * once all five are taken.
	 */
	protected CustomProperty createUniqueEntry(Object item, ItemSession session) {
		for(int i=0;i<5;i++) {
			String name = String.valueOf(i+1);
			CustomProperty customProperty = new CustomProperty(name);
			if(!customProperty.isDefined(session, item)) {
				return customProperty;
			}
		}
		
		return null;
	}
}
