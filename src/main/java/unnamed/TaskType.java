package unnamed;

import com.fensalix.bfolders.base.CommandException;
import com.fensalix.bfolders.base.DateFormatters;

import java.util.Calendar;

public class TaskType extends DataSource {


    public static final String TASK_TYPE = "jla:Task";

    public static final String TITLE = "jlas:title";

    /**
     * STATUS is private, so outside code can only test a field name against it through
     * isStatusField.
     */
    private static final String STATUS = "jla:status";

    public static final String PRIORITY = "jla:prty";

    public static final String CONTEXT = "jla:context";
    
    public static final String START = "jla:start";

    public static final String DUE = "jla:due";

    public static final String COMPLETED = "jla:completed";

    public static final String REPEAT = "jla:rep";

    private TypeDefinition definition;

	private static TaskType instance;

    private TaskType() {
        FieldDef[] fields = {
            new TextFieldDefinition(TITLE, "Title", EditMode.EDIT_MODE_ONLY, FieldKind.TITLE, Emphasis.STRONG),
            new TextFieldDefinition(PRIORITY, "Priority", EditMode.ALWAYS, FieldKind.TASK_PRIORITY),
            new TextFieldDefinition(CONTEXT, "Context", EditMode.ALWAYS, FieldKind.TASK_CONTEXT),
            new TextFieldDefinition(START, "Start date", EditMode.ALWAYS, FieldKind.START_DATE),
            new TextFieldDefinition(DUE, "Due date", EditMode.ALWAYS, FieldKind.END_DATE),
            new TextFieldDefinition(REPEAT, "Repeat", EditMode.ALWAYS, FieldKind.TASK_REPEAT),
            new TypedField("Notes", true, CellType.NOTE),
            new NamedField("jla:HasNote")
        };
        // The field definitions are built once, because the constructor runs only from
        // getInstance.
        this.definition = new TypeDefinition(TASK_TYPE, "Task", true, CellType.TASK_COMPLETE, null, fields);
    }
    
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static TaskType getInstance() {
		if (instance == null) {
			instance = new TaskType();
		}
		return instance;
	}


    /**
     * A new task starts incomplete, at normal priority and never repeating; no start, due or
     * completion date is set.
     */
    protected void prepare(ItemSession session, Object folder) {
        session.setStringProperty(folder, STATUS, TaskStatus.INCOMPLETE.getCode());
        session.setStringProperty(folder, PRIORITY, Priority.NORMAL.getCode());
        session.setStringProperty(folder, REPEAT, RepeatRule.NEVER.getCode());
    }

    public String getTypeName() {
        return TASK_TYPE;
    }

    public TypeDefinition getDefinition() {
        return definition;
    }

    public static boolean isStatusField(String fieldName) {
        return STATUS.equals(fieldName);
    }

    /**
     * Returns false for every field name, including this type's own fields.
     */
    public boolean accepts(String fieldName) {
        return false;
    }


    public String getTitle(ItemSession session, Object folder, DateFormatters dateFormatters) {
        return DatabaseSchema.getStringOrEmpty(folder, TITLE, session);
    }

    public void setPriority(ItemSession session, Object object, Priority priority) {
        session.setStringProperty(object, PRIORITY, priority.getCode());
    }
    

    public void setStatus(ItemSession session, Object object, TaskStatus status) {
        session.setStringProperty(object, STATUS, status.getCode());
    }

    /**
     * A task already TEMP_COMPLETE is left untouched whatever completed says, so a repeating task
     * finished within the current range cannot be advanced twice or unchecked until the range
     * moves on.
     */
    public void markCompleted(ItemSession session, Object object, boolean completed, DateFormatters dateFormatters) throws CommandException {
        TaskState taskState = getTaskState(session, object, dateFormatters);
        if (taskState == TaskState.TEMP_COMPLETE) {
            return;
        }
        if (completed) {
            // A repeating task is not closed: its dates move forward and its status goes back to
            // INCOMPLETE, so it shows as the next occurrence. The completion time is stamped in
            // both branches, and that stamp is what makes getTaskState report TEMP_COMPLETE.
            RepeatRule rule = getRepeat(session, object);
            if (rule == RepeatRule.NEVER) {
                session.setStringProperty(object, STATUS, TaskStatus.COMPLETE.getCode());
            }
            else {
                advanceDates(session, object, rule);
                session.setStringProperty(object, STATUS, TaskStatus.INCOMPLETE.getCode());
            }
            session.setDateProperty(object, COMPLETED, Calendar.getInstance());
        }
        else {
            // Unchecking only resets the status and leaves any earlier COMPLETED date in place.
            session.setStringProperty(object, STATUS, TaskStatus.INCOMPLETE.getCode());
        }
    }

    private void advanceDates(ItemSession session, Object object, RepeatRule rule) throws CommandException {
        Calendar start = null;
        Calendar end = session.getDateProperty(object, DUE);
        if (end == null) {
            // A missing due date stops the advance before anything is written, so the status and
            // completion stamp set by markCompleted are skipped as well.
            throw new CommandException("No due date");
        }
        start = session.getDateProperty(object, START);
        
        switch (rule) {
        case EVERY_DAY:
            end.add(Calendar.DAY_OF_MONTH, 1);
            if (start != null) {
                start.add(Calendar.DAY_OF_MONTH, 1);
            }
            break;
        case EVERY_WORKDAY:
            // Day of week 6 is Calendar.FRIDAY, so a Friday due date moves 3 days to Monday; any
            // other day moves 1 day.
            if (end.get(Calendar.DAY_OF_WEEK) == 6) {
                end.add(Calendar.DAY_OF_MONTH, 3);
            }
            else {
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (start != null) {
                // For workday repeats the start becomes the same Calendar object as the new due
                // date, so both properties are saved with the same moment.
                start = end;
            }
            break;
        case EVERY_WEEK:
            end.add(Calendar.DAY_OF_MONTH, 7);
            if (start != null) {
                start.add(Calendar.DAY_OF_MONTH, 7);
            }
            break;
        case EVERY_MONTH:
            end.add(Calendar.MONTH, 1);
            if (start != null) {
                start.add(Calendar.MONTH, 1);
            }
            break;
        case EVERY_YEAR:
            end.add(Calendar.YEAR, 1);
            if (start != null) {
                start.add(Calendar.YEAR, 1);
            }
            break;
        // Other rules leave both dates unchanged, but they are still written back below.
        default:
        }
        // A start date is written only if one existed; an absent start stays absent.
        if (start != null) {
            session.setDateProperty(object, START, start);
        }
        session.setDateProperty(object, DUE, end);
    }

    /**
     * Checks run in a fixed order and the first match wins: COMPLETE, TEMP_COMPLETE, OVERDUE,
     * DUE_TODAY, STARTED, then DORMANT. For example, a due date before the range gives OVERDUE
     * even when a start date has also passed.
     */
    public TaskState getTaskState(ItemSession session, Object object, DateFormatters dateFormatters) {
        TaskStatus status = getStatus(session, object);
        if (status == TaskStatus.COMPLETE) {
            return TaskState.COMPLETE;
        }
        RepeatRule repeat = getRepeat(session, object);
        if (repeat != RepeatRule.NEVER) {
            Calendar completed = session.getDateProperty(object, COMPLETED);
            if (completed != null) {
                // Both ends are inclusive, so a completion stamp exactly at either bound still
                // counts as inside the range.
                if (completed.compareTo(dateFormatters.calendar) >= 0 && completed.compareTo(dateFormatters.utcCalendar) <= 0) {
                    return TaskState.TEMP_COMPLETE;
                }
            }
        }
        Calendar due = session.getDateProperty(object, DUE);
        if (due != null) {
            // A due date before the start of the range is overdue; one from the start up to and
            // including the end is due today; a later one falls through to the start-date check.
            if (due.compareTo(dateFormatters.calendar) < 0) {
                return TaskState.OVERDUE;
            }
            if (due.compareTo(dateFormatters.utcCalendar) <= 0) {
                return TaskState.DUE_TODAY;
            }
        }
        Calendar start = session.getDateProperty(object, START);
        if (start != null) {
            // A start on or before the end of the range means started; a later start, or none,
            // leaves the task dormant.
            if (start.compareTo(dateFormatters.utcCalendar) <= 0) {
                return TaskState.STARTED;
            }
        }
        return TaskState.DORMANT;
    }

    /**
     * A missing status is read as an empty string and passed to fromCode unchanged.
     */
    public TaskStatus getStatus(ItemSession session, Object object) {
        return TaskStatus.fromCode(DatabaseSchema.getStringOrEmpty(object, STATUS, session));
    }

    public Priority getPriority(ItemSession session, Object object) {
        return Priority.fromCode(DatabaseSchema.getStringOrEmpty(object, PRIORITY, session));
    }

    public RepeatRule getRepeat(ItemSession session, Object object) {
        return RepeatRule.fromCode(DatabaseSchema.getStringOrEmpty(object, REPEAT, session));
    }

    public void setRepeat(ItemSession session, Object object, RepeatRule repeat) {
        session.setStringProperty(object, REPEAT, repeat.getCode());
    }

    /**
     * There are four outcomes: non-repeating tasks map to TASK or TASK_COMPLETE, and repeating
     * tasks to TASK_REP or TASK_REP_COMPLETE, chosen by the state's isCompleted.
     */
    public CellType getCellType(ItemSession session, Object object, DateFormatters dateFormatters) {
        TaskState taskState = getTaskState(session, object, dateFormatters);
        RepeatRule repeat = getRepeat(session, object);
        if (repeat == RepeatRule.NEVER) {
            return taskState.isCompleted() ? CellType.TASK_COMPLETE : CellType.TASK;
        }
        else {
            return taskState.isCompleted() ? CellType.TASK_REP_COMPLETE : CellType.TASK_REP;
        }
    }
}
