/*
 * Stores and displays one field of an item, using the property key given at construction. Each
 * read, write, format or test asks the subclass for the field's FieldKind for that session and
 * item, and then picks how to store or decode the value. Because getFieldType receives the session
 * and the item, the same spec can handle items differently. TASK_STATUS cannot be read or written
 * here: readValue and writeValue throw for it, while formatValue renders it and isSet always
 * reports it as set. Priority and repeat values are written through TaskType but decoded from
 * stored codes when read.
 */
package unnamed;

import com.fensalix.bfolders.base.DateFormatters;
import java.util.Calendar;
import java.util.Date;

public abstract class FieldSpec extends FieldDef {
	
	/**
	 * Property key used by every session call in this class; it is set only by the constructor.
	 */
	private String id;
	
	protected FieldSpec(String id) {
		this.id = id;
	}
	
	/**
	 * Return unique field id
	 * @return field id (property key)
	 */
	public String getKey() {
		return this.id;
	}

	/**
	 * The runtime type of value must match the kind: Priority, Guid, Calendar or RepeatRule, and
	 * String for all other kinds; any other type fails with ClassCastException.
	 */
	public void writeValue(Object value, ItemSession session, Object item) {
		FieldKind type = this.getFieldType(session, item);
		switch(type) {
			case TASK_STATUS : throw new IllegalStateException();
			case TASK_PRIORITY : {
					Priority p = (Priority)value;
					TaskType.getInstance().setPriority(session, item, p);
					break;
				}
			case TASK_CONTEXT : {
					Guid context = (Guid)value;
					session.setIdProperty(item, this.id, context);
					break;
				}
			case START_DATE :
			case END_DATE :
			case DATE_AND_TIME : {
					Calendar date = (Calendar)value;
					session.setDateProperty(item, this.id, date);
					break;
				}
			case TASK_REPEAT : {
					RepeatRule rule = (RepeatRule)value;
					TaskType.getInstance().setRepeat(session, item, rule);
					break;
				}
			default : {
					// In this branch a null value fails when length() is called, so callers pass
					// "" to mean no text.
					String val = (String)value;
					// An empty string is stored as null, so clearing a text field removes the
					// property rather than storing "".
					if (val.length() == 0)
						session.setStringProperty(item, this.id, null);
					else
						session.setStringProperty(item, this.id, val);
					break;
				}
		}
	}
	
	/**
	 * Returns the same types writeValue accepts; missing strings come back as "" through
	 * getStringOrEmpty, so fromCode is given "" rather than null.
	 */
	public Object readValue(ItemSession session, Object item) {
		FieldKind type = this.getFieldType(session, item);
		switch(type) {
			case TASK_STATUS : throw new IllegalStateException();
			case TASK_PRIORITY : return Priority.fromCode(DatabaseSchema.getStringOrEmpty(item, this.id, session));
			case TASK_CONTEXT : return session.getIdProperty(item, this.id);
			case START_DATE :
			case END_DATE :
			case DATE_AND_TIME : return session.getDateProperty(item, this.id);
			case TASK_REPEAT : {
					return RepeatRule.fromCode(DatabaseSchema.getStringOrEmpty(
						item, this.id, session));
				}
			default : return DatabaseSchema.getStringOrEmpty(item, this.id, session);
		}
	}
	
	/**
	 * Builds display text: dates use shortDateFormat or "(Not set)", coded values go through
	 * fromCode and toString, and all other kinds return the raw string.
	 */
	public String formatValue(ItemSession session, Object item, DateFormatters formatters) {
		FieldKind type = this.getFieldType(session, item);
		switch(type) {
			case START_DATE : {
					Calendar val = session.getDateProperty(item, this.id);
					return val == null ? "(Not set)" : formatters.shortDateFormat.format(val.getTime());
				}
			case TASK_STATUS : {
					TaskStatus status = TaskStatus.fromCode(DatabaseSchema.getStringOrEmpty(item, this.id, session));
					return status.toString();
				}
			case TASK_PRIORITY : {
					Priority priority = Priority.fromCode(DatabaseSchema.getStringOrEmpty(item, this.id, session));
					return priority.toString();
				}
			case END_DATE : {
					Calendar val = session.getDateProperty(item, this.id);
					return val == null ? "(Not set)" : formatters.shortDateFormat.format(val.getTime());
				}
			// A context is stored as a Guid. With no Guid the result is "<No set>", a Guid whose
			// item is no longer found gives "(Deleted context)", and otherwise the title comes
			// from TaskContextType.
			case TASK_CONTEXT : {
					Guid context = session.getIdProperty(item, this.id);
					if (context == null)
						return "<No set>";
					Object taskContext = DatabaseSchema.findChildById(context, session);
					if (taskContext == null)
						return "(Deleted context)";
					else
						return TaskContextType.getInstance().getTitle(session, taskContext, formatters);
				}
			case TASK_REPEAT : {
					RepeatRule rule = RepeatRule.fromCode(DatabaseSchema.getStringOrEmpty(item, this.id, session));
					return rule.toString();
				}
			case DATE_AND_TIME : {
					Calendar cal = session.getDateProperty(item, this.id);
					// The date is joined as short format, a space, then long format of the same
					// instant; d is used only when cal is non-null.
					Date d = cal == null ? null : cal.getTime();
					return cal == null ? "(Not set)" :
						formatters.shortDateFormat.format(d) + " " + formatters.longDateFormat.format(d);
				}
			default : return DatabaseSchema.getStringOrEmpty(item, this.id, session);
		}
	}
	
	/**
	 * TASK_STATUS always counts as set; any other kind is set exactly when the session holds a
	 * non-null property object under this key.
	 */
	public boolean isSet(ItemSession session, Object item) {
		FieldKind type = this.getFieldType(session, item);
		switch(type) {
			case TASK_STATUS: return true;
			default :
				Object available = session.getPropertyObject(item, this.id);
				return available == null ? false : true;
				
		}
	}
	
	public boolean isDefined(ItemSession session, Object item) {
		return isSet(session, item);
	}
	
	public abstract String getText(ItemSession sesion, Object item);
	
	public abstract String getKind();
	
	public abstract FieldKind getFieldType(ItemSession session, Object item);
	
	public abstract Emphasis getStyle(ItemSession session, Object node);
	
	public abstract EditMode getEditMode();
	
}
