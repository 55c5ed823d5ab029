/*
 * Turns one record of exactly 52 text fields into a "jla:Contact" node. saveItems checks the field
 * count, finds or creates the target folder through the inherited findByPath, then writes each
 * non-empty derived value as a property. The private builders join several fields into a name, two
 * addresses and a note text. Every value is read by a fixed index, so saveItems and the builders
 * rely on the same 52-field layout.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;
import java.nio.charset.Charset;
import java.util.List;

public class ContactImporter extends PalmTabImporter
{
	public ContactImporter( Charset charset, DateFormatters formatters )
	{
		super( charset, formatters );
	}

	protected void saveItems( Object root, List values, ItemSession session )
		throws ExpectedFormatException, WrappedException2, WrappedDataException
	{
		normalizeLines( values );

		// Any other count, including an empty list, raises ExpectedFormatException before anything
		// is added to the session.
		if ( values.size() != 52 )
			throw new ExpectedFormatException();

		// Fields 49 and 50 form a '>'-separated path; if both are empty the path is "" and
		// findByPath returns root, so the contact goes directly under it.
		String folder = ( (String) values.get( 49 ) + " " + (String) values.get( 50 ) ).trim();
		
		Object parent = this.findByPath( root, folder, "jla:ContactList", session );
		
		Object contact = session.addNode( parent, "jla:Contact" );

		setOptional( contact, "jlas:name", buildName( values ), session );

		setOptional( contact, "jlas:email", (String) values.get( 36 ), session );

		// Pairs are joined with a space and trimmed, so "555" and "" give "555", and two empty
		// fields give "", which setOptional skips.
		setOptional( contact, "jlas:telcell",
			( (String) values.get( 32 ) + " " + (String) values.get( 33 ) ).trim(), session );

		setOptional( contact, "jlas:org",
			( (String) values.get( 6 ) + " " + (String) values.get( 7 ) ).trim(), session );
		
		setOptional( contact, "jlas:jtitle", (String) values.get( 5 ), session );

		setOptional( contact, "jlas:url", (String) values.get( 37 ), session );

		setOptional( contact, "jlas:telwork",
			( (String) values.get( 23 ) + " " + (String) values.get( 24 ) ).trim(), session );

		setOptional( contact, "jlas:faxwork",
			( (String) values.get( 29 ) + " " + (String) values.get( 30 ) ).trim(), session );

		setOptional( contact, "jlas:adrwork", buildWorkAddress( values ), session );

		setOptional( contact, "jlas:telhome",
			( (String) values.get( 26 ) + " " + (String) values.get( 27 ) ).trim(), session );

		setOptional( contact, "jlas:adrhome", buildHomeAddress( values ), session );

		// Fields 2 and 38 to 46 are also copied as labeled lines into the note text by buildNotes.
		saveItem( contact, values, 2, "Nickname", session );
		saveItem( contact, values, 38, "Custom 1", session );
		saveItem( contact, values, 39, "Custom 2", session );
		saveItem( contact, values, 40, "Custom 3", session );
		saveItem( contact, values, 41, "Custom 4", session );
		saveItem( contact, values, 42, "Custom 5", session );
		saveItem( contact, values, 43, "Custom 6", session );
		saveItem( contact, values, 44, "Custom 7", session );
		saveItem( contact, values, 45, "Custom 8", session );
		saveItem( contact, values, 46, "Custom 9", session );

		String notes = buildNotes( values );
		// The note is written only when at least one note field was non-empty; otherwise neither
		// property is touched.
		if ( notes.length() > 0 )
		{
			session.setStringProperty( contact, "jlas:note", notes );
			session.removeProperty( contact, "jla:HasNote" );
		}
	}

	/**
	 * Starts with field 34 as free text, then adds a "Label: value" line for each non-empty field
	 * among 2, 35 and 38 to 46. Field 34 "hi" and field 35 "x", with the rest empty, give
	 * "hi\nBirthday: x".
	 */
	private String buildNotes( List values )
	{
		StringBuffer notes = new StringBuffer();

		String item = (String) values.get( 34 );
		if ( item.length() > 0 )
			notes.append( item );

		appendLabeled( notes, "Nickname", (String) values.get( 2 ) );
		appendLabeled( notes, "Birthday", (String) values.get( 35 ) );
		appendLabeled( notes, "Custom 1", (String) values.get( 38 ) );
		appendLabeled( notes, "Custom 2", (String) values.get( 39 ) );
		appendLabeled( notes, "Custom 3", (String) values.get( 40 ) );
		appendLabeled( notes, "Custom 4", (String) values.get( 41 ) );
		appendLabeled( notes, "Custom 5", (String) values.get( 42 ) );
		appendLabeled( notes, "Custom 6", (String) values.get( 43 ) );
		appendLabeled( notes, "Custom 7", (String) values.get( 44 ) );
		appendLabeled( notes, "Custom 8", (String) values.get( 45 ) );
		appendLabeled( notes, "Custom 9", (String) values.get( 46 ) );

		return notes.toString();
	}

	/**
	 * Builds a multi-line address from fields 9 to 14. With 9="X", 10="", 11="Y", 12="Z", 13="W"
	 * and 14="V" the result is "X\nY, Z W\nV": trimming the first pair drops the newline when one
	 * of them is empty.
	 */
	private String buildWorkAddress( List values )
	{
		StringBuffer address = new StringBuffer();
		String item;

		item = ( (String) values.get( 9 ) + '\n' + (String) values.get( 10 ) ).trim();
		if ( item.length() > 0 )
			address.append( item );

		item = (String) values.get( 11 );
		if ( item.length() > 0 )
		{
			if ( address.length() > 0 )
				address.append( '\n' );

			address.append( item );
		}

		item = (String) values.get( 12 );
		if ( item.length() > 0 )
		{
			address.append( ", " );
			address.append( item );
		}

		item = (String) values.get( 13 );
		if ( item.length() > 0 )
		{
			address.append( ' ' );
			address.append( item );
		}

		item = (String) values.get( 14 );
		if ( item.length() > 0 )
		{
			if ( address.length() > 0 )
				address.append( '\n' );

			address.append( item );
		}

		return address.toString();
	}

	/**
	 * Writes the value when it is null or non-empty; an empty string is skipped, so blank fields
	 * leave no property.
	 */
	private void setOptional( Object contact, String name, String value, ItemSession session )
	{
		if ( value == null || value.length() > 0 )
		{
			session.setStringProperty( contact, name, value );
		}
	}

	/**
	 * Joins fields 3, 0, 1 and 4 in that order with single spaces and skips empty ones; the final
	 * trim removes the space left when field 4 is empty. With 3="A", 0="", 1="C" and 4="" the
	 * result is "A C".
	 */
	private String buildName( List values )
	{
		StringBuffer name = new StringBuffer();

		String item;

		item = (String) values.get( 3 );
		if ( item.length() > 0 )
		{
			name.append( item );
			name.append( " " );
		}

		item = (String) values.get( 0 );
		if ( item.length() > 0 )
		{
			name.append( item );
			name.append( " " );
		}

		item = (String) values.get( 1 );
		if ( item.length() > 0 )
		{
			name.append( item );
			name.append( " " );
		}

		item = (String) values.get( 4 );
		if ( item.length() > 0 )
		{
			name.append( item );
		}

		return name.toString().trim();
	}

	/**
	 * Same layout as buildWorkAddress, read from fields 16 to 21 instead of 9 to 14.
	 */
	private String buildHomeAddress( List values )
	{
		StringBuffer address = new StringBuffer();
		String item;

		item = ( (String) values.get( 16 ) + '\n' + (String) values.get( 17 ) ).trim();
		if ( item.length() > 0 )
			address.append( item );

		item = (String) values.get( 18 );
		if ( item.length() > 0 )
		{
			if ( address.length() > 0 )
				address.append( '\n' );

			address.append( item );
		}

		item = (String) values.get( 19 );
		if ( item.length() > 0 )
		{
			address.append( ", " );
			address.append( item );
		}

		item = (String) values.get( 20 );
		if ( item.length() > 0 )
		{
			address.append( ' ' );
			address.append( item );
		}

		item = (String) values.get( 21 );
		if ( item.length() > 0 )
		{
			if ( address.length() > 0 )
				address.append( '\n' );

			address.append( item );
		}

		return address.toString();
	}

	/**
	 * Adds a newline only when notes already holds text, so the first entry has no leading
	 * newline.
	 */
	private void appendLabeled( StringBuffer notes, String label, String value )
	{
		if ( value.length() > 0 )
		{
			if ( notes.length() > 0 )
				notes.append( '\n' );

			notes.append( label );
			notes.append( ": " );
			notes.append( value );
		}
	}
}
