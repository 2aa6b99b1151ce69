package lu.ixtevo.task;

/**
 * Base class needed when starting a new task
 * Can be extended and passed to the Task constructor; it is handed to Task.init(param) when the task starts
 * @see Task#startTask()
 * @see Task#init(InputTask)
 * @see TaskHttpPost#init(InputTask)
 *
 */
public class InputTask
{
	
}
