package com.fensalix.bfolders.base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;

import com.fensalix.bfolders.eclipse.Activator;

import unnamed.DataSource;
import unnamed.FieldDef;
import unnamed.FieldKind;
import unnamed.FieldSpec;
import unnamed.ItemSession;
import unnamed.NamedField;
import unnamed.TypeDefinition;
import unnamed.TypeRegistry;
import unnamed.ValueAccessor;

/**
 * Static helpers shared by the folders, the agenda, the search and the controller.
 */
public class BaseUtils {

	/**
	 * The item types offered by the search, in the order of the New menu.
	 */
	public static final String[] ITEM_TYPES = { "jla:Note", "jla:Task", "jla:JEntry", "jla:Bookmark",
			"jla:Password", "jla:Contact", "jla:Card", "jla:CreditCard", "jla:Folder", "jla:TaskList",
			"jla:ContactList", "jla:Journal" };

	private static final String DIGITS = "0123456789";
	private static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
	private static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String SYMBOLS = "!@#$%^&*()-_=+[]{};:,.?/";

	private static final SecureRandom random = new SecureRandom();

	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean contains(Object item, Object[] items) {
		for (Object o : items) {
			if (equal(item, o))
				return true;
		}
		return false;
	}

	/*
	 * dates.................................................................
	 */

	public static void toStartOfDay(Calendar date) {
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}

	public static void toEndOfDay(Calendar date) {
		date.set(Calendar.HOUR_OF_DAY, 23);
		date.set(Calendar.MINUTE, 59);
		date.set(Calendar.SECOND, 59);
		date.set(Calendar.MILLISECOND, 999);
	}

	/**
	 * The first instant of today; tasks due before it are overdue.
	 */
	public static Calendar getCalendar() {
		Calendar today = Calendar.getInstance();
		toStartOfDay(today);
		return today;
	}

	/**
	 * The last instant of today; tasks due up to it are due today. The name is the callers'; the
	 * calendar is in the local time zone.
	 */
	public static Calendar getUtcCalendar() {
		Calendar today = Calendar.getInstance();
		toEndOfDay(today);
		return today;
	}

	/*
	 * items.................................................................
	 */

	public static String getTitle(Object item, DateFormatters formatters, ItemSession session) {
		return TypeRegistry.find(session.getTypeName(item)).getTitle(session, item, formatters);
	}

	/**
	 * Hands every item below root, parents before their children, to the store of each of the
	 * given folders (Selection), which keeps the items it wants in that order.
	 */
	public static void fillFolder(Object root, List folders, DateFormatters formatters, ItemSession session) {
		ValueAccessor children = session.getChildIterator(root);
		while (children.isEnabled()) {
			Object item = children.getValue();
			for (Iterator i = folders.iterator(); i.hasNext();) {
				((Selection) i.next()).getStore().handle(item, formatters, session);
			}
			fillFolder(item, folders, formatters, session);
		}
	}

	/**
	 * Every item below root, parents before their children, of the given type (null for any type)
	 * that holds the text in one of its text fields, in any case. A null or empty text matches
	 * every item.
	 */
	public static List findItems(Object root, String text, String type, ItemSession session) {
		List results = new ArrayList();
		Pattern pattern = text == null || text.length() == 0 ? null
				: Pattern.compile(Pattern.quote(text), Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		collectItems(root, pattern, type, session, results);
		return results;
	}

	private static void collectItems(Object parent, Pattern pattern, String type, ItemSession session, List results) {
		ValueAccessor children = session.getChildIterator(parent);
		while (children.isEnabled()) {
			Object item = children.getValue();
			String itemType = session.getTypeName(item);
			if ((type == null || type.equals(itemType))
					&& (pattern == null || matches(TypeRegistry.find(itemType).getDefinition(), item, pattern, session))) {
				results.add(item);
			}
			collectItems(item, pattern, type, session, results);
		}
	}

	/**
	 * Looks in the text values of the type's fields, the fields of its parent type and those of the
	 * types it names, as the item's form shows them.
	 */
	private static boolean matches(TypeDefinition def, Object item, Pattern pattern, ItemSession session) {
		if (def == null)
			return false;
		if (def.parentType != null && matches(TypeRegistry.find(def.parentType).getDefinition(), item, pattern, session))
			return true;
		if (def.fields == null)
			return false;
		for (FieldDef field : def.fields) {
			if (field instanceof FieldSpec) {
				FieldSpec spec = (FieldSpec) field;
				// The status has no text value; readValue refuses it.
				if (spec.getFieldType(session, item) == FieldKind.TASK_STATUS)
					continue;
				Object value = spec.readValue(session, item);
				if (value instanceof String && pattern.matcher((String) value).find())
					return true;
			} else if (field instanceof NamedField) {
				DataSource named = TypeRegistry.find(((NamedField) field).value);
				if (matches(named.getDefinition(), item, pattern, session))
					return true;
			}
		}
		return false;
	}

	/*
	 * passwords.............................................................
	 */

	/**
	 * A random password of the given length from the chosen character classes, with at least one
	 * character of each chosen class. With no class chosen the password is empty.
	 */
	public static String generatePassword(int length, boolean digits, boolean lowercase, boolean uppercase, boolean symbols) {
		List classes = new ArrayList();
		if (digits)
			classes.add(DIGITS);
		if (lowercase)
			classes.add(LOWERCASE);
		if (uppercase)
			classes.add(UPPERCASE);
		if (symbols)
			classes.add(SYMBOLS);
		if (classes.isEmpty())
			return "";

		StringBuilder all = new StringBuilder();
		for (Object chars : classes)
			all.append(chars);

		char[] password = new char[length];
		for (int i = 0; i < length; i++) {
			String chars = i < classes.size() ? (String) classes.get(i) : all.toString();
			password[i] = chars.charAt(random.nextInt(chars.length()));
		}
		// Shuffled, so the guaranteed characters do not always lead.
		for (int i = length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			char c = password[i];
			password[i] = password[j];
			password[j] = c;
		}
		return new String(password);
	}

	/*
	 * files.................................................................
	 */

	/**
	 * Copies the file into the directory under its own name, replacing a file of that name.
	 */
	public static void copyFile(File file, File directory) throws IOException {
		directory.mkdirs();
		Files.copy(file.toPath(), new File(directory, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readAll(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static String readText(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * The licence key is kept in the licence file, where LicenseManager.loadLicense reads it back;
	 * the preference store holds no copy.
	 */
	public static String readLicenseKey(IPreferenceStore store) throws IOException {
		return readText(Activator.getDefault().getLicenseFile());
	}

	public static void writeLicenseKey(IPreferenceStore store, String key) throws IOException {
		Files.write(Activator.getDefault().getLicenseFile().toPath(), key.getBytes("UTF-8"));
	}
}
