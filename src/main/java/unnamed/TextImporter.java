/*
 * Imports a line-based text export into the store beneath an "Imported Data" folder. parse feeds
 * each line to handleLine, a small state machine in which "Category: " lines set the folder path,
 * "Card " lines start a new entry and a "Card Notes" line sends later lines to the note buffer.
 * Each finished card goes through flushCard to writeEntry, which splits its lines into label/value
 * pairs, picks an item type from the labels present, maps known labels to properties and joins the
 * rest into a note. Per-card state lives in instance fields, so calls to parse on one instance
 * must not overlap.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TextImporter extends FileFormatImporter  {
	
	private static final String TELEPHONE_LABEL = "Telephone";
	private static final String PHONE_NUMBER_LABEL = "Phone Number";
	private static final String URL_LABEL = "URL";
	private static final String SITE_NAME_LABEL = "Site Name";
	
	private static final String PASSWORD_LABEL = "Password";
	private static final String USER_NAME_LABEL = "User Name";
	
	private static final String CARD_PROVIDER_LABEL = "Card Provider";
	private static final String CARD_NUMBER_LABEL = "Card Number";
	private static final String CREDIT_CARD_TYPE_LABEL = "Credit Card Type";
	private static final String EXPIRATION_DATE_LABEL = "Expiration Date";
	private static final String NAME_ON_CARD_LABEL = "Name on Card";
	private static final String PIN_LABEL = "PIN";
	private static final String CVC_LABEL = "3-digit CVC#";
	
	private static final String NAME_LABEL = "Name";
	private static final String COMPANY_LABEL = "Company";
	private static final String TELEPHONE_1_LABEL = "Telephone 1";
	private static final String TELEPHONE_2_LABEL = "Telephone 2";
	private static final String TELEPHONE_3_LABEL = "Telephone 3";
	private static final String EMAIL_LABEL = "Email";
	private static final String WEB_SITE_LABEL = "Web Site";
		
	/**
	 * Labels are tried in this order and the first prefix match wins, so a label that begins with
	 * another must come first: "PIN2" before "PIN", "Name on Card" before "Name", "Telephone 1"
	 * before "Telephone", and "Detail 1" last so "Detail 10" lines keep their own label.
	 */
	private static final String[] FIELD_LABELS = {
		
		// passwords
		URL_LABEL,
		SITE_NAME_LABEL,
		PASSWORD_LABEL,
		USER_NAME_LABEL,
		
		// credit card
		CARD_PROVIDER_LABEL,
		CARD_NUMBER_LABEL,
		CREDIT_CARD_TYPE_LABEL,
		EXPIRATION_DATE_LABEL,
		NAME_ON_CARD_LABEL,
		"PIN2",
		PIN_LABEL,
		CVC_LABEL,
		
		// address/contact
		NAME_LABEL,
		COMPANY_LABEL,
		TELEPHONE_1_LABEL,
		TELEPHONE_2_LABEL,
		TELEPHONE_2_LABEL,
		TELEPHONE_3_LABEL,
		TELEPHONE_LABEL,
		EMAIL_LABEL,
		PHONE_NUMBER_LABEL,
		WEB_SITE_LABEL,
		
		// the rest...
		"Organization",
		"Surname",
		"Sex",
		"Given names",
		"Date of birth",
		"Place of birth",
		"Nationality",
		"Date of issue",
		"Date of expiration",

		"Authority",
		"ID Number",
  
		"Social Security Number",
		"SSN",

		"Type",
		"Title",
		"Version",
		"Manufacturer",
		"Serial Number",
		"Model Number",
		"Key",
		"Location",

		"Product",
		"Number",
		"Purchase Date",
		"Registered Name",
		"Bank Name",
		"Account Type",
		"Account Number",
		"SWIFT Code",


		"Plan",
		"Group",
		"Passport No.",
		"Card Title",
		"Policy Number",
		"Agent",
		"Inusrance Company",
        "Other Information",
        
		"Detail 2",		
		"Detail 3",
		"Detail 4",
		"Detail 5",
		"Detail 6",
		"Detail 7",
		"Detail 8",
		"Detail 9",
		"Detail 10",
		"Detail 1"	
		
	};
	
	private static final char LINE_SEPARATOR = '\n';
	
	private static final String CARD_NOTES_HEADER = "Card Notes";
	private static final String CARD_PREFIX = "Card ";
	private static final String CATEGORY_PREFIX = "Category: ";
	
	private static final int SECTION_NONE = 0;
	private static final int SECTION_CARD = 1;
	private static final int SECTION_NOTES = 2;
	
	
	
	/**
	 * Decides where a plain line goes: SECTION_NONE drops it, SECTION_CARD adds it to cardLines,
	 * SECTION_NOTES adds it to noteLines.
	 */
	private int section;
	private String category = "";
	/**
	 * Non-null only while a card is open; flushCard writes an entry only then.
	 */
	private String cardTitle;
	/**
	 * Raw lines of the open card; splitFields turns them into fields, and a jla:Note entry copies
	 * them as they are.
	 */
	private List cardLines = new ArrayList();
	/**
	 * Lines after a "Card Notes" header, appended to the end of every entry's note.
	 */
	private List noteLines = new ArrayList();
	private List unmatchedLines = new ArrayList();
	
	
	Object root;
	
	public TextImporter(Charset charset, DateFormatters dates) {
		super(charset, dates);
	}



	@Override
	public Object parse(Reader r, ItemSession store) throws IOException, StoreException, WrappedDataException {
		
		Object root = DatabaseSchema.getFolders(store);
		// The "Imported Data" folder from addFolder becomes both the field read by writeEntry and
		// the return value.
		root = DatabaseSchema.addFolder(root, "Imported Data", store);
		this.root = root;
		section = SECTION_NONE;
		category = "";
		
		BufferedReader rr = new BufferedReader(r);
		
		String line = null;
		while ( null != (line = rr.readLine())) {
			handleLine(line, store);			
		}
		
		// The last card has no following header to trigger its write, so it is flushed here.
		flushCard(store);
		
		return root;
	}

	/**
	 * Writes the open card, then clears the title and all three line buffers so the next card
	 * starts empty; if writeEntry throws, nothing is cleared.
	 */
	private void flushCard(ItemSession store) throws StoreException, WrappedDataException {
		if (cardTitle != null) {
			writeEntry(store);

			cardTitle = null;
			cardLines.clear();
			noteLines.clear();
			unmatchedLines.clear();
		}
		
	}

	private void handleLine(String line, ItemSession store)
			throws StoreException, WrappedDataException {
		
		// A category line closes the open card first, so that card lands in the previous
		// category's folder; "Category: Banking" sets category to "Banking".
		if (line.startsWith(CATEGORY_PREFIX)) {
			flushCard(store);
			category = line.substring(CATEGORY_PREFIX.length());
			section = SECTION_NONE;
		}
		else if (line.startsWith(CARD_PREFIX)
				&& !line.startsWith(CARD_NOTES_HEADER)
				&& !line.startsWith(CARD_PROVIDER_LABEL)
				&& !line.startsWith(CARD_NUMBER_LABEL)) {
			// a new card starts, unless the line is the notes header or a card field
			flushCard(store);
			cardTitle = line.substring(CARD_PREFIX.length());
			section = SECTION_CARD;
		} else if (line.startsWith(CARD_NOTES_HEADER) ) {
			
			section = SECTION_NOTES;
			
		} else {
			
			// In SECTION_NONE the line is dropped, such as text before the first card header.
			if (section == SECTION_CARD) {
				cardLines.add(line);
			}
			if (section == SECTION_NOTES) {
				noteLines.add(line);
			}
			
		}
	}

	private void writeEntry(ItemSession store) throws StoreException, WrappedDataException {

		// The folder is looked up from the import root by the current category path with type
		// jla:Folder.
		Object parent = findByPath(this.root, this.category, "jla:Folder", store);
		
		// splitFields also fills unmatchedLines, which joinRemaining later reads, so it must run
		// before any note is built.
		Map fields = splitFields();		
		String type = detectType(fields);
		
		// Note entries ignore the parsed fields: the title, the raw card lines and the note lines
		// are joined, each ending in a newline.
		if ("jla:Note".equals(type)) {
			
			Object entry = store.addNode(parent, "jla:Note");
			StringBuffer note = new StringBuffer();
			note.append(cardTitle);
			note.append(LINE_SEPARATOR);
			
			Iterator it = null;
			
			it = cardLines.iterator();
			while (it.hasNext()) {
				
				note.append( (String) it.next() );
				note.append(LINE_SEPARATOR);
				
			}
			it = noteLines.iterator();
			while (it.hasNext()) {
				
				note.append( (String) it.next() );
				note.append(LINE_SEPARATOR);
				
			}
			
			store.setStringProperty(entry, "jlas:note", note.toString());
			
		}
		else if("jla:Card".equals(type)) {
			
			Object entry = store.addNode(parent, "jla:Card");
			store.setStringProperty(entry, "jlas:title", cardTitle);

			// At most ten fields become numbered custom properties; with 12 fields, 10 are stored
			// that way and 2 are left in the map for the note.
			int count = Math.min(10, fields.size());
			
			int i = 0;
			// Iterating a copy lets the loop remove keys from fields without breaking the
			// iterator; HashSet order means the numbering follows hash order, not file order.
			Set keys = new HashSet();
			keys.addAll(fields.keySet());
			Iterator kit = keys.iterator();
			for(i=0;i<count;i++){
				
				String key = (String) kit.next();
				String value =  (String) fields.get(key);
				
				FieldKind format = FieldKind.AUTO;
				if (PASSWORD_LABEL.equals(key)) {
					format = FieldKind.PASSWORD;
				} else if (PHONE_NUMBER_LABEL.equals(key)) {
					format = FieldKind.PHONE;
				} else if (TELEPHONE_LABEL.equals(key)) {
					format = FieldKind.PHONE;
				} else if (TELEPHONE_1_LABEL.equals(key)) {
					format = FieldKind.PHONE;
				} else if (TELEPHONE_2_LABEL.equals(key)) {
					format = FieldKind.PHONE;
				} else if (TELEPHONE_3_LABEL.equals(key)) {
					format = FieldKind.PHONE;
				} else if (SITE_NAME_LABEL.equals(key)) {
					format = FieldKind.URI_UNC;
				} else if (WEB_SITE_LABEL.equals(key)) {
					format = FieldKind.URI_UNC;
				} else if (URL_LABEL.equals(key)) {
					format = FieldKind.URI_UNC;
				} else if (EMAIL_LABEL.equals(key)) {
					format = FieldKind.EMAIL;
				} else if (PIN_LABEL.equals(key)) {
					format = FieldKind.SECRET_NUMBER;
				} else if (CVC_LABEL.equals(key)) {
					format = FieldKind.SECRET_NUMBER;
				} else if (CARD_NUMBER_LABEL.equals(key)) {
					format = FieldKind.SECRET_NUMBER;
				}
				
				CustomProperty customField = new CustomProperty(String.valueOf((i+1)));
				
				customField.setText(key, store, entry);
				customField.writeValue(value, store, entry);
				customField.setFormat(format, store, entry);
				
				fields.remove(key);
				
			}
			
			String remainingNote = joinRemaining(fields);
			// A note is written only when something remains, and jla:HasNote is removed right
			// after setting it.
			if (remainingNote.length() > 0) {
				store.setStringProperty(entry, "jlas:note", remainingNote);
				store.removeProperty(entry, "jla:HasNote");
			}

			
		}
		else if ("jla:Password".equals(type)) {
			Object entry = store.addNode(parent, "jla:Password");

			// Title "Mail" with Site Name "Webmail" becomes "Mail - Webmail"; the site label is
			// then dropped so it does not reappear in the note.
			String name = cardTitle;
			String site = (String)fields.get(SITE_NAME_LABEL);
			if (site != null) {
				name += " - " + site;
				fields.remove(SITE_NAME_LABEL);
			}
			store.setStringProperty(entry, "jlas:title", name);

			store.setStringProperty(entry, "jlas:user",
					(String) fields.get(USER_NAME_LABEL) );
			fields.remove(USER_NAME_LABEL);

			store.setStringProperty(entry, "jlas:pass",
					(String) fields.get(PASSWORD_LABEL) );
			fields.remove(PASSWORD_LABEL);

			// detectType only guarantees User Name and Password here, so URL may be absent and
			// null is passed.
			store.setStringProperty(entry, "jlas:location",
					(String) fields.get(URL_LABEL) );
			fields.remove(URL_LABEL);

			addField(entry, fields, PIN_LABEL, FieldKind.SECRET_NUMBER, store);
			addField(entry, fields, TELEPHONE_LABEL, FieldKind.PHONE, store);
			addField(entry, fields, PHONE_NUMBER_LABEL, FieldKind.PHONE, store);

			String remainingNote = joinRemaining(fields);
			if (remainingNote.length() > 0) {
				store.setStringProperty(entry, "jlas:note", remainingNote);
				store.removeProperty(entry, "jla:HasNote");
			}
						
		} else if ("jla:CreditCard".equals(type)) {
			
			// Only Name on Card and Credit Card Type are guaranteed by detectType; every other get
			// here may return null.
			Object entry = store.addNode(parent, "jla:CreditCard");
			store.setStringProperty(entry, "jlas:title", cardTitle);
			store.setStringProperty(entry, "jlas:number",
					(String) fields.get(CARD_NUMBER_LABEL) );
			fields.remove(CARD_NUMBER_LABEL);
			store.setStringProperty(entry, "jla:expiry",
					(String) fields.get(EXPIRATION_DATE_LABEL) );
			fields.remove(EXPIRATION_DATE_LABEL);
			store.setStringProperty(entry, "jlas:holder",
					(String) fields.get(NAME_ON_CARD_LABEL) );
			fields.remove(NAME_ON_CARD_LABEL);
			store.setStringProperty(entry, "jlas:pin",
					(String) fields.get(PIN_LABEL) );
			fields.remove(PIN_LABEL);
			store.setStringProperty(entry, "jlas:bank",
					(String) fields.get(CARD_PROVIDER_LABEL) );
			fields.remove(CARD_PROVIDER_LABEL);
			store.setStringProperty(entry, "jlas:brand",
					(String) fields.get(CREDIT_CARD_TYPE_LABEL) );
			fields.remove(CREDIT_CARD_TYPE_LABEL);
			store.setStringProperty(entry, "jlas:code",
					(String) fields.get(CVC_LABEL) );
			fields.remove(CVC_LABEL);
			store.setStringProperty(entry, "jlas:tel",
					(String) fields.get(PHONE_NUMBER_LABEL) );
			fields.remove(PHONE_NUMBER_LABEL);
			
			store.setStringProperty(entry, "jlas:pass",
					(String) fields.get(PASSWORD_LABEL) );
			fields.remove(PASSWORD_LABEL);

			addField(entry, fields, USER_NAME_LABEL, FieldKind.AUTO, store);
			
			String remainingNote = joinRemaining(fields);
			if (remainingNote.length() > 0) {
				store.setStringProperty(entry, "jlas:note", remainingNote);
				store.removeProperty(entry, "jla:HasNote");
			}
			

		}
		else if("jla:Contact".equals(type)) {
			
			// Name is always present here, plus Email or Telephone 1 or both.
			Object entry = store.addNode(parent, "jla:Contact");

			store.setStringProperty(entry, "jlas:name",
					(String) fields.get(NAME_LABEL) );
			fields.remove(NAME_LABEL);
			store.setStringProperty(entry, "jlas:email",
					(String) fields.get(EMAIL_LABEL) );
			fields.remove(EMAIL_LABEL);
			// Telephone 1, 2 and 3 map to jlas:telcell, jlas:telwork and jlas:telhome in that
			// order; plain "Telephone" and "Phone Number" are not mapped and end up in the note.
			store.setStringProperty(entry, "jlas:telcell",
					(String) fields.get(TELEPHONE_1_LABEL) );
			fields.remove(TELEPHONE_1_LABEL);
			store.setStringProperty(entry, "jlas:org",
					(String) fields.get(COMPANY_LABEL) );
			fields.remove(COMPANY_LABEL);
			store.setStringProperty(entry, "jlas:telwork",
					(String) fields.get(TELEPHONE_2_LABEL) );
			fields.remove(TELEPHONE_2_LABEL);
			store.setStringProperty(entry, "jlas:telhome",
					(String) fields.get(TELEPHONE_3_LABEL) );
			fields.remove(TELEPHONE_3_LABEL);
			store.setStringProperty(entry, "jlas:url",
					(String) fields.get(WEB_SITE_LABEL) );
			fields.remove(WEB_SITE_LABEL);
			
			String remainingNote = joinRemaining(fields);
			if(remainingNote.length() > 0) {
				store.setStringProperty(entry, "jlas:note", remainingNote);
				store.removeProperty(entry, "jla:HasNote");
			}
			
		} else if("jla:Bookmark".equals(type)) {
			Object entry = store.addNode(parent, "jla:Bookmark");
			store.setStringProperty(entry, "jlas:title", cardTitle);
			// Only the URL is mapped; Site Name, though required by detectType, stays in the map
			// and appears in the note.
			store.setStringProperty(entry, "jlas:location",
					(String) fields.get(URL_LABEL) );
			fields.remove(URL_LABEL);
			
			String remainingNote = joinRemaining(fields);
			if(remainingNote.length() > 0) {
				store.setStringProperty(entry, "jlas:note", remainingNote);
				store.removeProperty(entry, "jla:HasNote");
			}
		}
		
	}


	/**
	 * Moves one labelled value into a new custom property; an absent label does nothing, and if
	 * createUniqueEntry returns null the value stays in fields and ends up in the note.
	 */
	private void addField(Object entry, Map fields, String label, FieldKind format, ItemSession store) {
		String value = (String) fields.get(label);
		if (value == null) {
			return;
		}

		CustomProperty cp = createUniqueEntry(entry, store);
		if (cp == null) {
			return;
		}
		
		cp.setText(label, store, entry);
		cp.writeValue(value, store, entry);
		cp.setFormat(format, store, entry);
		
		fields.remove(label);
	}



	/**
	 * Builds the note as "label value" lines for every field still in the map, in HashMap order,
	 * then the unmatched lines, then the note lines; "SSN" with "123" gives "SSN 123" followed by
	 * a newline.
	 */
	private String joinRemaining(Map fields) {
		StringBuffer note = new StringBuffer();
		Set keys = fields.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			note.append(key);
			note.append(' ');
			note.append((String) fields.get(key));
			note.append(LINE_SEPARATOR);
		}
		it = unmatchedLines.iterator();
		while (it.hasNext()) {
			note.append( (String) it.next() );
			note.append(LINE_SEPARATOR);
			
		}
		it = noteLines.iterator();
		while (it.hasNext()) {
			note.append( (String) it.next() );
			note.append(LINE_SEPARATOR);
			
		}
		return note.toString();
	}


	/**
	 * The first rule that fits wins, so order matters: a card with URL, Site Name, User Name and
	 * Password becomes jla:Password, not jla:Bookmark.
	 */
	private String detectType(Map fields) {
		Set keys = fields.keySet(); 
		if ( 
			keys.contains(NAME_ON_CARD_LABEL)
			&& keys.contains(CREDIT_CARD_TYPE_LABEL)			
		) {
			return "jla:CreditCard";
		}
		else if (
				keys.contains(USER_NAME_LABEL)
				&& keys.contains(PASSWORD_LABEL)
		) {
			return "jla:Password";
		}
		else if (
				keys.contains(NAME_LABEL)
				&& (
					keys.contains(EMAIL_LABEL)
					|| keys.contains(TELEPHONE_1_LABEL)
				)
		) {
			return "jla:Contact";
		}
		else if (
				keys.contains(SITE_NAME_LABEL)
				&& keys.contains(URL_LABEL)
		) {
			return "jla:Bookmark";
		}
		else if (fields.size() > 2 ) {
			return "jla:Card";
		}
		else {
			return "jla:Note";
		}

	}

	/**
	 * Maps each card line to its first matching label; lines that fit none go to unmatchedLines.
	 */
	private Map splitFields() {

		Map result = new HashMap();
		
		Iterator it = cardLines.iterator();
		while(it.hasNext()) {
			
			String line = (String) it.next();
			
			boolean matched = false;
			for (String label : FIELD_LABELS) {
				// The match needs at least one character after the label plus one separator, and
				// that separator is skipped: "PIN 1234" gives "1234", while "PIN " alone is
				// unmatched.
				if ( line.startsWith(label) 
						&& line.length() > label.length()+1) {
					String value = line.substring(label.length()+1);
					// A repeated label overwrites, so the last line with that label wins.
					result.put(label, value);
					matched = true;
					break;
				}
			}
			if (!matched) {
				unmatchedLines.add(line);
			}
		}
		
		return result;
	}



	
}
