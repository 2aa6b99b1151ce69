/*
 * Event object carrying a one-character code, the source's class name as a string and an optional
 * OutputTask, passed from tasks to their listeners. Several codes share a value (NULL and SUCCESS
 * are 0, SUCCESS_CANCEL and IDLE are 1), so listeners comparing codes cannot tell those pairs
 * apart. toString maps a code to a constant name, falling back to its number, and copy builds a
 * new event with the same source and code.
 */
package lu.ixtevo.task;

import java.util.EventObject;

/**
 * TaskEvent is an object created and handled by the tasks subclasses to inform a listener of
 * an event occurred during the task processing. the EventType will adjusted to each task subclass 
 * to define specific event types 
 * @see IntTaskListener 
 * @see InputTask 
 * @see OutputTask
 * 
 */
public class TaskEvent extends EventObject {

    private static final long serialVersionUID = 3583916507613489921L;
    private String sourceClass ;


    private char cEventType ;
    public static final char NULL = 0; 
    public static final char SUCCESS = 0; 
    public static final char SUCCESS_CANCEL = 1;
    public static final char SUCCESS_WEBSERVICE_ONLINE = 10;
    public static final char SUCCESS_DB_CHANGED = 11;
    public static final char SUCCESS_DB_UNCHANGED = 12;
    public static final char IDLE = 1;
    public static final char RUNNING = 2;
    public static final char FAILURE = 'd';
    public static final char FAILURE_TASK_BUSY = 'e';
    public static final char FAILURE_WEBSERVICE_OFFLINE = 'n';
    public static final char ERROR_CANCEL = 'f';
    public static final char ERROR_TIMEOUT = 'g';

    private OutputTask outputTask;

    public TaskEvent (Object source, char eventType){
        super(source);

        // Captured once in the form "class pkg.Name"; a null source is rejected earlier by the
        // EventObject constructor with IllegalArgumentException.
        sourceClass = source.getClass().toString() ;

        this.cEventType = eventType;

    }

    public TaskEvent (Object source, char eventType, OutputTask output){
        super(source);

        sourceClass = source.getClass().toString() ;

        this.cEventType = eventType;

        this.outputTask = output;

    }

    /**
     * @return the sourceClass
     */
    public String getSourceClass(){
        return sourceClass;
    }

    /**
     * @return the eventType
     */
    public int getEventType(){
        // The char is widened to int, e.g. FAILURE ('d') returns 100.
        return cEventType;
    }

    /**
     * @param eventType the eventType to set
     */
    public void setEventType(char eventType){
        this.cEventType = eventType;
    }

    /**
     * @return the OutputTask
     */
    public OutputTask getOutputTask() {
        return outputTask;
    }

    /**
     * @param outputTask the OutputTask to set
     */
    public void setOutputTask(OutputTask outputTask) {
        this.outputTask = outputTask;
    }

    @Override
    public String toString() {
        return toString(cEventType);
    }

    public static String toString(char ett) {

        String str = "";

        // Case labels must be distinct, so IDLE shares SUCCESS_CANCEL's label and prints as
        // "SUCCESS_CANCEL", while RUNNING (2) has no case and falls to default, giving "??? - 2".
        switch (ett){
            case SUCCESS:
                str = "SUCCESS" ;
                break;
            case SUCCESS_CANCEL:
                str = "SUCCESS_CANCEL" ;
                break;
            case SUCCESS_WEBSERVICE_ONLINE:
                str = "SUCCESS_WEBSERVICE_ONLINE" ;
                break;
            case SUCCESS_DB_CHANGED:
                str = "SUCCESS_DB_CHANGED" ;
                break;
            case SUCCESS_DB_UNCHANGED:
                str = "SUCCESS_DB_UNCHANGED" ;
                break;
            case FAILURE:
                str = "FAILURE" ;
                break;
            case FAILURE_TASK_BUSY:
                str = "FAILURE_TASK_BUSY" ;
                break;
            case FAILURE_WEBSERVICE_OFFLINE:
                str = "FAILURE_WEBSERVICE_OFFLINE" ;
                break;
            case ERROR_CANCEL:
                str = "ERROR_CANCEL" ;
                break;
            case ERROR_TIMEOUT:
                str = "ERROR_TIMEOUT" ;
                break;
            default:
                str = "??? - " + Integer.toString(ett)  ;
        }

        return str;
    }


    /**
     * The OutputTask is not carried over to the new event; null is returned only when building the
     * new event throws.
     */
    public TaskEvent copy () {
        TaskEvent e = null;

        try{
            // The cast back to char is needed because getEventType returns the code widened to
            // int.
            TaskEvent te = new TaskEvent(getSource(), (char) getEventType());

            e = te ;
        } catch (Exception ex){
            ;
        }


        return e;
    }

}
