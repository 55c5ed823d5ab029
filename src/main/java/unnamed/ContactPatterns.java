/*
 * Regular expressions for finding web addresses, e-mail addresses and phone numbers in text, with
 * a check that a phone match holds enough digits to count.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactPatterns {

   private static final int MIN_DIGITS = 5;
   public static Pattern URL_OR_EMAIL = Pattern.compile("(\\bhttps?://\\S+)|(\\b\\S+@\\S+)");
   public final static Pattern PHONE = Pattern.compile(
         "(\\+[0-9]+[\\- \\.]*)?"                        // +<digits><sep>*
            + "(\\([0-9]+\\)[\\- \\.]*)?"                + // (<digits>)<sep>*
            "([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])");      // <digit><digit|sep>+<digit>
   public static Pattern EMAIL = Pattern.compile("\\S+@\\S+");

   /**
    * Determines if a phone number has enough digits.
    */
   public static boolean hasEnoughDigits(CharSequence sms, int start, int end) {
      int found = 0;
      // Only digits between start and end count, so separators and brackets never do, and the loop
      // returns as soon as it reaches the fifth digit.
      for (int i = start; i < end; i++) {
         if (Character.isDigit(sms.charAt(i))) {
            found++;
            if (found >= MIN_DIGITS) {
               return true;
            }
         }
      }
      return false;
   }

   public static boolean isPhoneNumber(String x) {
      Matcher m = PHONE.matcher(x);
      // The whole string must fit PHONE and hold at least five digits: "123-45" passes, while
      // "12-34" fits the pattern but has only four digits and fails.
      if(m.matches() && hasEnoughDigits(x, m.start(), m.end())) {
         return true;
      } else {
         return false;
      }
   }

}
