package lu.ixtevo.task;

/**
 * 
 * Interface for the methods used to listen to the task
 * @see Task
 * @see TaskEvent
 *
 */
public interface IntTaskListener {
	
/**
 * Event triggered by propagateTaskEvent (Task)
 * @see Task#propagateTaskEvent
 * 
 */
void eventOnTask(TaskEvent ev);

}
