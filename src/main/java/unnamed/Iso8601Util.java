/*
 * Converts between Calendar and one fixed ISO 8601 layout: an optional sign, a four-digit year,
 * two-digit month, day, hour, minute and second, three-digit milliseconds, then Z or a signed
 * offset. parse moves a position cursor through the text, checking each separator, and returns
 * null on any mismatch, short text, unparsable number, unknown zone or out-of-range field. Years
 * below 1 map to the BC era in astronomical numbering, and format reverses that mapping.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class Iso8601Util {

	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
	private static final DecimalFormat threeDigitFormat = new DecimalFormat("000");
	private static final DecimalFormat fourDigitFormat = new DecimalFormat("0000");

	public static Calendar parse(String text) {
		
		if (text == null)
			throw new IllegalArgumentException("argument can not be null");
		
		int sign;
		int pos;
		if (text.startsWith("-")) {
			sign = '-';
			pos = 1;
		} else if (text.startsWith("+")) {
			sign = '+';
			pos = 1;
		} else {
			sign = '+';
			pos = 0;
		}
		
		int year;
		int month;
		int day;
		int hour;
		int minute;
		int second;
		int milliseconds;
		String timeZoneID;
		try {
			
			year = Integer.parseInt(text.substring(pos, pos + 4));
			pos += 4;
			if (text.charAt(pos) != '-')
				return null;
			pos++;
			
			month = Integer.parseInt(text.substring(pos, pos + 2));
			pos += 2;
			if (text.charAt(pos) != '-')
				return null;
			pos++;
			
			day = Integer.parseInt(text.substring(pos, pos + 2));
			pos += 2;
			if (text.charAt(pos) != 'T')
				return null;
			pos++;
			
			hour = Integer.parseInt(text.substring(pos, pos + 2));
			pos += 2;
			if (text.charAt(pos) != ':')
				return null;
			pos++;
			
			minute = Integer.parseInt(text.substring(pos, pos + 2));
			pos += 2;
			if (text.charAt(pos) != ':')
				return null;
			pos++;
			
			second = Integer.parseInt(text.substring(pos, pos + 2));
			pos += 2;
			if (text.charAt(pos) != '.')
				return null;
			pos++;
			
			milliseconds = Integer.parseInt(text.substring(pos, pos + 3));
			pos += 3;
			// Everything after the milliseconds is the zone: +05:30 becomes GMT+05:30 and a lone Z
			// becomes GMT.
			if ((text.charAt(pos) == '+') || (text.charAt(pos) == '-'))
				timeZoneID = "GMT" + text.substring(pos);
			else if (text.substring(pos).equals("Z"))
				timeZoneID = "GMT";
			else
				return null;
			
		} catch (IndexOutOfBoundsException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
		
		TimeZone timeZone = TimeZone.getTimeZone(timeZoneID);
		// TimeZone falls back to GMT for an ID it cannot parse, so a changed ID marks an unknown
		// or malformed offset.
		if (!timeZone.getID().equals(timeZoneID))
			return null;
		
		Calendar calendar = Calendar.getInstance(timeZone);
		
		// Non-lenient, so values such as month 13 or April 31 are rejected instead of rolling
		// over.
		calendar.setLenient(false);
		
		// Astronomical years: 0 is 1 BC and -1 is 2 BC, so the digits plus one go into era 0.
		if ((sign == '-') || (year == 0)) {
			calendar.set(Calendar.YEAR, year + 1);
			calendar.set(Calendar.ERA, 0);
		} else {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.ERA, 1);
		}
		
		calendar.set(Calendar.MONTH, month - 1);
		
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, milliseconds);
		
		try {
			// getTime recomputes the fields, which is where the non-lenient calendar throws for
			// invalid values.
			calendar.getTime();
		} catch (IllegalArgumentException e) {
			return null;
		}
		
		return calendar;
	}

	public static String format(Calendar calendar) {
		
		if (calendar == null)
			throw new IllegalArgumentException("argument can not be null");

		int year = calendar.get(Calendar.YEAR);
		// Reverses the parse mapping: 2 BC gives 0 - 2 + 1 = -1, which the four-digit format
		// writes as -0001.
		if (calendar.isSet(Calendar.ERA) && (calendar.get(Calendar.ERA) == 0))
			year = 0 - year + 1;
					
        StringBuffer text = new StringBuffer();
		text.append(fourDigitFormat.format(year));
		text.append('-');
		text.append(twoDigitFormat.format(calendar.get(Calendar.MONTH) + 1));
		text.append('-');
		text.append(twoDigitFormat.format(calendar.get(Calendar.DAY_OF_MONTH)));
		text.append('T');
        text.append(twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)));
        text.append(':');
        text.append(twoDigitFormat.format(calendar.get(Calendar.MINUTE)));
        text.append(':');
        text.append(twoDigitFormat.format(calendar.get(Calendar.SECOND)));
        text.append('.');
    	text.append(threeDigitFormat.format(calendar.get(Calendar.MILLISECOND)));
        
		// Offset at this calendar's instant, so daylight saving is included.
		int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
	        // The offset is in milliseconds: 19,800,000 is 330 minutes, giving +05:30; -12,600,000
	        // is -210 minutes, and abs turns the -3 and -30 into 03:30 after a minus sign.
	        int hours = Math.abs((offset / (60 * 1000)) / 60);
	        int minutes = Math.abs((offset / (60 * 1000)) % 60);
	        text.append((offset < 0) ? '-' : '+');
	        text.append(twoDigitFormat.format(hours));
	        text.append(':');
	        text.append(twoDigitFormat.format(minutes));
        }
        else
        	text.append('Z');

        return text.toString();
	}

}
