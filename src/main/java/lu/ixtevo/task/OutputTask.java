package lu.ixtevo.task;

import java.io.Serializable;

/**
 * Base class needed to handle task output
 * Has to be extended when implementing a new task
 * To be passed with a TaskEvent through propagateTaskEvent.
 * This object will be sent to eventOnTask()
 * @see IntTaskListener#eventOnTask(TaskEvent)
 * @see Task#propagateTaskEvent(TaskEvent)
 * 
 *
 */
public class OutputTask implements Serializable {

	/**
	 * Fixed id for Java serialisation. Changing it stops earlier serialised instances from being
	 * read back.
	 */
	private static final long serialVersionUID = -4767885457813448441L;
	
}
