/*
 * Turns each parsed CSV record into an item in the repository. After normalizeLines a record must
 * have 13 fields: field 0 names the category and field 12 the folder path, which findByPath
 * resolves from currentItem. Web login and e-mail records become password items, credit card
 * records become card items, and any other category becomes a plain note built from all of its
 * fields. Non-empty extra fields are joined with newlines into the item's note, and field 10 is
 * never read.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.List;

import com.fensalix.bfolders.base.DateFormatters;

public class RecordImporter extends AbstractImporter {

   public RecordImporter(Charset charset,
         DateFormatters format) {
      super(charset, format, new CsvParser());
   }

   @Override
   protected void saveItems(Object currentItem,
         List lines,
         ItemSession model)
         throws ExpectedFormatException, StoreException,
         WrappedDataException {

      normalizeLines(lines);
      // Records of two or fewer fields are skipped rather than rejected; any size other than 13
      // throws ExpectedFormatException.
      if (lines.size() <= 2) {
         // skip empty items
         return;
      }

      if ("Web Logins".equals(lines.get(0))) {
         if (lines.size() != 13) {
            throw new ExpectedFormatException();
         }

         // password
         Object folder = findByPath(currentItem, (String) lines.get(12), "jla:Folder", model);
         Object item = model.addNode(folder, "jla:Password");

         model.setStringProperty(item, "jlas:title", (String) lines
               .get(1));
         model.setStringProperty(item, "jlas:user", (String) lines
               .get(2));
         model.setStringProperty(item, "jlas:pass", (String) lines
               .get(3));
         model.setStringProperty(item, "jlas:location",
               (String) lines.get(4));

         StringBuffer notes = new StringBuffer();
         String n;
         // Each non-empty field from 5 to 9 is followed by a newline, and field 11 goes last
         // without one. So with field 5 set to a and field 11 empty, the note is a followed by a
         // newline.
         if ((n = (String) lines.get(5)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(6)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(7)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(8)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(9)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(11)).length() > 0) {
            notes.append(n);
         }

         // The note is set and jla:HasNote removed only when some note field is non-empty; a
         // record with all of them empty leaves both untouched.
         if (notes.length() > 0) {
            model.setStringProperty(item, "jlas:note", notes
                  .toString());
            model.removeProperty(item, "jla:HasNote");
         }

      } else if ("Credit Cards".equals(lines.get(0))) {
         if (lines.size() != 13) {
            throw new ExpectedFormatException();
         }

         // Fields 2 to 6 hold the number, expiry, holder, PIN and bank, so only fields 7 to 9 and
         // 11 feed the note.
         Object folder = findByPath(currentItem, (String) lines.get(12), "jla:Folder", model);
         Object item = model.addNode(folder, "jla:CreditCard");

         model.setStringProperty(item, "jlas:title", (String) lines
               .get(1));
         model.setStringProperty(item, "jlas:number",
               (String) lines.get(2));
         model.setStringProperty(item, "jla:expiry",
               (String) lines.get(3));
         model.setStringProperty(item, "jlas:holder",
               (String) lines.get(4));
         model.setStringProperty(item, "jlas:pin", (String) lines
               .get(5));
         model.setStringProperty(item, "jlas:bank", (String) lines
               .get(6));

         StringBuffer notes = new StringBuffer();
         String n;
         if ((n = (String) lines.get(7)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(8)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(9)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(11)).length() > 0) {
            notes.append(n);
         }

         if (notes.length() > 0) {
            model.setStringProperty(item, "jlas:note", notes
                  .toString());
            model.removeProperty(item, "jla:HasNote");
         }

      } else if ("Email Accts".equals(lines.get(0))) {
         if (lines.size() != 13) {
            throw new ExpectedFormatException();
         }

         Object folder = findByPath(currentItem, (String) lines.get(12), "jla:Folder", model);
         Object item = model.addNode(folder, "jla:Password");

         model.setStringProperty(item, "jlas:title", (String) lines
               .get(1));
         model.setStringProperty(item, "jlas:user", (String) lines
               .get(2));
         model.setStringProperty(item, "jlas:pass", (String) lines
               .get(3));
         model.setStringProperty(item, "jlas:location",
               (String) lines.get(4));

         StringBuffer notes = new StringBuffer();
         String n;
         // Same layout as web logins, except that field 5 is labelled as the SMTP host in the
         // note.
         if ((n = (String) lines.get(5)).length() > 0) {
            // this is an SMTP Host
            notes.append("SMTP Host: " + n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(6)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(7)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(8)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(9)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(11)).length() > 0) {
            notes.append(n);
         }

         if (notes.length() > 0) {
            model.setStringProperty(item, "jlas:note", notes
                  .toString());
            model.removeProperty(item, "jla:HasNote");
         }

      } else {
         if (lines.size() != 13) {
            throw new ExpectedFormatException();
         }

         // Any other category keeps every field except 10 in one note, with the category first.
         Object item = model.addNode(findByPath(currentItem, (String) lines.get(12), "jla:Folder", model), "jla:Note");
         StringBuffer notes = new StringBuffer();
         String n;

         // Category and title are joined with " - ". For example, field 0 = Software, field 1 =
         // Editor and field 11 = key, with the rest empty, give Software - Editor, a newline, then
         // key.
         if ((n = (String) lines.get(0)).length() > 0) {
            notes.append(n);
            notes.append(" - ");
         }
         if ((n = (String) lines.get(1)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(2)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(3)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(4)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(5)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(6)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(7)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(8)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(9)).length() > 0) {
            notes.append(n);
            notes.append('\n');
         }
         if ((n = (String) lines.get(11)).length() > 0) {
            notes.append(n);
         }

         // Unlike the typed branches, this one sets the note even when it is empty and leaves
         // jla:HasNote alone.
         model.setStringProperty(item, "jlas:note", notes
               .toString());

      }
   }

}
