/*
 * Streams comma-separated text through a five-state machine and hands each finished record, as a
 * list of field strings, to a NodeFilter, stopping early once its matches returns false. A field
 * that opens with a double quote keeps commas and line breaks, and a doubled quote inside it is
 * read as one quote character. A record ends at CR or LF, and one CR or LF directly after it is
 * skipped, so CR LF counts as a single break.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class CsvParser implements TextParser {
   /**
    * Serves both as the end-of-input value returned by Reader.read and as the value of qc when no
    * quote is open.
    */
   private static final int NONE = -1;

   private static final int START_FIELD = 1;

   private static final int IN_FIELD = 2;

   private static final int QUOTE_END = 3;

   private static final int END_RECORD = 4;

   private static final int END_FIELD = 5;

   public void parse(Reader r, NodeFilter handler) throws IOException, ExpectedFormatException, WrappedException2, CsvFormatException, WrappedDataException {
      StringBuilder field = new StringBuilder();
      ArrayList record = new ArrayList();

      // On entry to START_FIELD, c already holds the field's first unread character; IN_FIELD and
      // QUOTE_END read a character before testing it.
      int state = START_FIELD;
      int c = r.read();
      int qc = NONE;
      while (true) {
         switch (state) {
         case START_FIELD:
            if (c == NONE) {
               state = END_RECORD;
            } else if (c == '\n' || c == '\r') {
               state = END_RECORD;
            } else if (c == '"') {
               qc = c;
               state = IN_FIELD;
            } else if (c == ',') {
               state = END_FIELD;
            } else {
               qc = NONE;
               field.append((char) c);
               state = IN_FIELD;
            }
            break;
         case IN_FIELD:
            c = r.read();
            if (c == NONE) {
               state = END_RECORD;
            } else if (qc != NONE) {
               if (c == '"') {
                  state = QUOTE_END;
               } else {
                  field.append((char) c);
               }
            } else if (c == ',') {
               state = END_FIELD;
            } else if (c == '\n' || c == '\r') {
               state = END_RECORD;
            } else {
               field.append((char) c);
            }
            break;
         case QUOTE_END:
            c = r.read();
            if (c == NONE) {
               state = END_RECORD;
            } else if (c == '"') {
               field.append((char) c);
               state = IN_FIELD;
            } else if (c == ',') {
               state = END_FIELD;
            } else if (c == '\n' || c == '\r') {
               state = END_RECORD;
            } else {
               // A closing quote may only be followed by another quote, a comma, a line break or
               // end of input, so input such as "ab"x throws here.
               throw new CsvFormatException();
            }
            break;
         case END_RECORD:
            // Empty input still yields one record holding one empty field, and a trailing comma
            // adds an empty last field.
            record.add(field.toString());
            field = new StringBuilder();

            // The handler gets a copy because record is cleared and reused for the next line.
            if (!handler.matches((ArrayList)record.clone())) {
               return;
            }

            record.clear();

            c = r.read();
            if (c == NONE) {
               return;
            }

            if (c == '\r' || c == '\n') {
               c = r.read();
               if (c == NONE) {
                  return;
               }
            }
            state = START_FIELD;
            break;
         case END_FIELD:
            record.add(field.toString());
            field = new StringBuilder();
            state = START_FIELD;
            c = r.read();
            break;
         }
      }
   }
}
