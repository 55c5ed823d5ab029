package unnamed;

import java.nio.charset.Charset;
import java.util.List;

import com.fensalix.bfolders.base.DateFormatters;

/**
 * Imports Palm Desktop Addresses CSV records of 50 fields as contacts
 * in the contact list named by field 49.
 */
public class PalmAddressesCsvImporter extends ListFieldBase
    {

    /**
     * This constructor takes the charset of the input and a 
     * date formatter to recognize dates.
     * @param charset
     * @param formatters
     */
    public PalmAddressesCsvImporter(Charset charset,DateFormatters formatters)
        {
        super(charset,formatters);
        }
    
    /**
     * A helper method to normalize a string of fields.
     * @param fields
     */
    private void normalizeNewlines(List fields) {
        for (int i=0;i<fields.size();i++){
            fields.set(i,
                    ((String)fields.get(i)).replace("\r\r\n","\n").replace("\r\n","\n").replace('\r','\n').replace('\u000B','\n'));        
        }
    }
    
    /**
     * Adds the record as a contact, with its extra fields as custom fields and in the note.
     */
    @Override
    protected void saveItems(Object parent,List fields,ItemSession model) throws StoreException, WrappedDataException
        {
        normalizeNewlines(fields);
        if (fields.size()!=50) {
            return;
        }
        parent=findByPath(parent,(String)fields.get(49),"jla:ContactList",model);
        Object compound=model.addNode(parent,"jla:Contact");
        
        setField(compound,"jlas:name",buildFullName(fields),model);
        setField(compound,"jlas:email",(String)fields.get(32),model);
        setField(compound,"jlas:telcell",(String)fields.get(33),model);
        setField(compound,"jlas:org",(String)fields.get(9),model);
        setField(compound,"jlas:jtitle",(String)fields.get(10),model);
        setField(compound,"jlas:url",(String)fields.get(37),model);
        setField(compound,"jlas:telwork",(String)fields.get(28),model);
        setField(compound,"jlas:faxwork",(String)fields.get(30),model);
        setField(compound,"jlas:adrwork",buildWorkAddress(fields),model);
        setField(compound,"jlas:telhome",(String)fields.get(29),model);
        setField(compound,"jlas:adrhome",buildHomeAddress(fields),model);

        saveItem(compound,fields,8,"Profession",model);
        saveItem(compound,fields,5,"Nickname",model);
        saveItem(compound,fields,31,"Other",model);
        saveItem(compound,fields,34,"Pager",model);
        saveItem(compound,fields,35,"IM 1",model);
        saveItem(compound,fields,36,"IM 2",model);
        saveItem(compound,fields,38,"Custom 1",model);
        saveItem(compound,fields,39,"Custom 2",model);
        saveItem(compound,fields,40,"Custom 3",model);
        saveItem(compound,fields,41,"Custom 4",model);
        saveItem(compound,fields,42,"Custom 5",model);
        saveItem(compound,fields,43,"Custom 6",model);
        saveItem(compound,fields,44,"Custom 7",model);
        saveItem(compound,fields,45,"Custom 8",model);
        saveItem(compound,fields,46,"Custom 9",model);
        
        String notes=buildNotes(fields);
        if (notes.length()>0) {
			model.setStringProperty(compound,"jlas:note",notes);
            model.removeProperty(compound,"jla:HasNote");
        }
        
        }        
    
    /**
     * Builds the note: field 47, then the other address and the labelled extra fields.
     * @param fields
     * @return
     */
    private String buildNotes(List fields)
        {
        StringBuffer buf=new StringBuffer();
        
    	String note=(String)fields.get(47);
    	if (note.length()>0) buf.append(note);

    	appendLabeled(buf,"Other address",buildOtherAddress(fields));
    	appendLabeled(buf,"Nickname",(String)fields.get(5));
    	appendLabeled(buf,"Anniversary",(String)fields.get(6));
    	appendLabeled(buf,"Birthday",(String)fields.get(7));
    	appendLabeled(buf,"Profession",(String)fields.get(8));
    	appendLabeled(buf,"Assistant name",(String)fields.get(11));
    	appendLabeled(buf,"Assistant phone",(String)fields.get(12));
    	appendLabeled(buf,"Other",(String)fields.get(31));
    	appendLabeled(buf,"Pager",(String)fields.get(34));
    	appendLabeled(buf,"IM 1",(String)fields.get(35));
    	appendLabeled(buf,"IM 2",(String)fields.get(36));
        appendLabeled(buf,"Custom 1",(String)fields.get(38));
        appendLabeled(buf,"Custom 2",(String)fields.get(39));
        appendLabeled(buf,"Custom 3",(String)fields.get(40));
        appendLabeled(buf,"Custom 4",(String)fields.get(41));
        appendLabeled(buf,"Custom 5",(String)fields.get(42));
        appendLabeled(buf,"Custom 6",(String)fields.get(43));
        appendLabeled(buf,"Custom 7",(String)fields.get(44));
        appendLabeled(buf,"Custom 8",(String)fields.get(45));
        appendLabeled(buf,"Custom 9",(String)fields.get(46));
        
        return buf.toString();
    	}

    /**
     * Helper to build the work address.
     * @param fields
     * @return
     */
    private String buildWorkAddress(List fields)
    	{
        StringBuffer buf=new StringBuffer();
        
        String aws=(String)fields.get(13);
        if (aws.length()>0) buf.append(aws);
        
        String awc=(String)fields.get(14);
        if (awc.length()>0) {
        	if (buf.length()>0) buf.append('\n');
        	buf.append(awc);
        }
        
        String awr=(String)fields.get(15);
        if (awr.length()>0) 
        	{
        	buf.append(", ");
        	buf.append(awr);
        	}
        
        String awp=(String)fields.get(16);
        if (awp.length()>0)
        	{
        	buf.append(' ');
        	buf.append(awp);
        	}
        
        String awo=(String)fields.get(17);
        if (awo.length()>0)
        	{
        	if (buf.length()>0) buf.append('\n');
        	buf.append(awo);
        	}
        
        return buf.toString();
    	}

    /**
     * Helper to build the home address.
     * @param fields
     * @return
     */
    private String buildHomeAddress(List fields)
    	{
        StringBuffer buf=new StringBuffer();
        
        String hs=(String)fields.get(18);
        if (hs.length()>0) buf.append(hs);
        
        String hc=(String)fields.get(19);
        if (hc.length()>0) {
        	if (buf.length()>0) buf.append('\n');
        	buf.append(hc);
        }
        
        String hr=(String)fields.get(20);
        if (hr.length()>0) 
        	{
        	buf.append(", ");
        	buf.append(hr);
        	}
        
        String hp=(String)fields.get(21);
        if (hp.length()>0)
        	{
        	buf.append(' ');
        	buf.append(hp);
        	}
        
        String ho=(String)fields.get(22);
        if (ho.length()>0)
        	{
        	if (buf.length()>0) buf.append('\n');
        	buf.append(ho);
        	}
        
        return buf.toString();
    	}

    /**
     * Helper to build the other address.
     * @param fields
     * @return
     */
    private String buildOtherAddress(List fields)
    	{
        StringBuffer buf=new StringBuffer();
        
        String os=(String)fields.get(23);
        if (os.length()>0) buf.append(os);
        
        String oc=(String)fields.get(24);
        if (oc.length()>0) {
        	if (buf.length()>0) buf.append('\n');
        	buf.append(oc);
        }
        
        String or=(String)fields.get(25);
        if (or.length()>0) 
        	{
        	buf.append(", ");
        	buf.append(or);
        	}
        
        String op=(String)fields.get(26);
        if (op.length()>0)
        	{
        	buf.append(' ');
        	buf.append(op);
        	}
        
        String oo=(String)fields.get(27);
        if (oo.length()>0)
        	{
        	if (buf.length()>0) buf.append('\n');
        	buf.append(oo);
        	}
        
        return buf.toString();
    	}
    
    /**
     * Helper that appends labeled values.
     * @param buf
     * @param value
     */
    private void appendLabeled(StringBuffer buf,String name,String value)
    	{
        if (value.length()>0) 
        	{
        	if (buf.length()>0) buf.append('\n');
        	buf.append(name);
        	buf.append(": ");
        	buf.append(value);
        	}    	}

    /**
     * The set field method skips empty values;
     * null and non-empty values are stored.
     * @param item
     * @param name
     * @param value
     */
    private void setField(Object item, String name, String value,ItemSession model) {
        if (value==null||value.length()>0){
            model.setStringProperty(item,name,value);            
        }        
    }

    /**
     * Build the full name from the individual strings in the 
     * object.
     * @param fields
     * @return
     */
    private String buildFullName(List fields)
    	{
        StringBuffer buf=new StringBuffer();
        
        String first=(String)fields.get(0);
        if (first.length()>0) 
        	{
        	buf.append(first);
        	buf.append(" ");
        	}
        
        String middle=(String)fields.get(1);
        if (middle.length()>0) 
    		{
        	buf.append(middle);
        	buf.append(" ");
    		}
        
        String last=(String)fields.get(2);
        if (last.length()>0) 
    		{
        	buf.append(last);
        	buf.append(" ");
    		}
        
        String apx=(String)fields.get(3);
        if (apx.length()>0) 
    		{
        	buf.append(apx);
        	buf.append(" ");
    		}
        
        String sfx=(String)fields.get(4);
        if (sfx.length()>0) 
    		{
        	buf.append(sfx);
    		}
        
        return buf.toString().trim();
    	}
    
    }
