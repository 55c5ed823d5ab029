package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * This class splits the data from our input stream up into tab 
 * separated fields and newline separated records and passes each
 * record to a filter. Parsing stops at the end of the input or as
 * soon as the filter returns false.
 */
public class TabSeparatedReader implements TextParser
    {

    /**
     * Idle state, not used by the parser.
     */
    private static final int STATE_IDLE=-1;
    
    /**
     * We just started a field.
     */
    private static final int STATE_START=1;
    
    /**
     * We are in the middle of parsing a field.
     */
    private static final int STATE_FIELD=2;
    
    /**
     * We are at the end of a record.
     */
    private static final int STATE_RECORD_END=4;
    
    /**
     * Right after we encounter a tab.
     */
    private static final int STATE_TAB=5;
        
    public void parse(Reader reader,NodeFilter filter) throws IOException, ExpectedFormatException, WrappedException2, CsvFormatException, WrappedDataException
        {
        StringBuilder field=new StringBuilder();

        ArrayList<String> fields=new ArrayList<String>();
        int b;
        // The first character is read before the loop; STATE_START consumes b, while STATE_FIELD
        // reads its own next character.
        int state=STATE_START;
        b=reader.read();

        while (true){
            switch (state){
                case STATE_START:            
                    // Empty input still yields one record with a single empty field, because
                    // STATE_RECORD_END always adds the current field.
                    if (b==-1) {
                        state=STATE_RECORD_END;
                        continue;
                    }
                    char c=(char)b;
                    if (c=='\n' || c=='\r'){
                            state=STATE_RECORD_END;
                            continue;                            
                    }        
                    if (c=='\t'){
                        state=STATE_TAB;
                        continue;
                    }     
                    field.append(c);
                    state=STATE_FIELD;
                break;
                case STATE_FIELD:
                    b=reader.read();
                    if (b==-1) {
                        state=STATE_RECORD_END;
                        continue;
                    }
                    c=(char)b;
                    if (c=='\t'){
                        state=STATE_TAB;
                        continue;
                    }     
                    if (c=='\n' || c=='\r'){
                        state=STATE_RECORD_END;
                        continue;
                    }
                    field.append(c);
                break;
                case STATE_TAB:
                    // A tab closes the field. "a\t\tb" gives ["a","","b"], and "a\t\n" gives
                    // ["a",""].
                    fields.add(field.toString());
                    field=new StringBuilder();
                    state=STATE_START;
                    b=reader.read();
                break;
                case STATE_RECORD_END:
                    fields.add(field.toString());
                    field=new StringBuilder();
                    boolean more;
                    // A copy is passed because fields is cleared and reused for the next record.
                    more=filter.matches((ArrayList<String>)fields.clone());
                    // A false result stops parsing immediately, and the rest of the input is left
                    // unread.
                    if (!more) return;
                    fields.clear();
                    b=reader.read();
                    // End of input right after a record ends parsing without producing an extra
                    // empty record.
                    if (b==-1) return;
                    c=(char)b;
                    // skip the second character of a line break pair
                    if (c=='\r' || c=='\n'){
                        b=reader.read();
                        if (b==-1) return;
                    }
                    state=STATE_START;                        
                break;                
            }
        }
    }    
}
