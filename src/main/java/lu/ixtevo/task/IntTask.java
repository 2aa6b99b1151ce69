package lu.ixtevo.task;

import java.util.TooManyListenersException;

/**
 * 
 * Interface for the methods used to manipulate a Task
 * @see Task
 * @see InputTask
 * @see OutputTask
 * @see IntTaskListener
 * @see TaskEvent
 *
 */
public interface IntTask {

/**
 * Add an object of type IntTaskListener ...
 * @param listener ... as listener ...
 * @return 0 in case of success, non-Zero otherwise
 * @throws TooManyListenersException if trying to add more listeners than the maximal number MAX_LISTENERS
 */
int addTaskListener(IntTaskListener listener) throws TooManyListenersException;


/**
 * Remove an object of type IntTaskListener 
 * @param listener ... as listener ...
 * @return 0 in case of success, non-Zero otherwise
 * @throws TooManyListenersException declared for implementations that cannot remove the listener
 */
int removeTaskListener(IntTaskListener listener) throws TooManyListenersException;


/**
 * Start task with the constructor's input (TaskInput)
 */
void startTask();


/**
 * Stop running task
 */
int stopTask();

}
