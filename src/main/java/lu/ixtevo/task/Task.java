/*
 * Base for tasks that run in their own thread: startTask hands the stored InputTask to the
 * subclass init and, only when init returns 0, starts the thread and, if the max duration is
 * positive, a one-shot timer. run then calls process repeatedly, sleeping between calls, until
 * stopTask clears the run flag or an exception ends the loop. Registered listeners receive
 * TaskEvents through propagateTaskEvent; on expiry the timer sets the timeout state, sends
 * ERROR_TIMEOUT and stops the task.
 */
package lu.ixtevo.task;

import android.util.Log;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;

/**
 *
 * Generic task class to be extended by any task
 *
 */
public abstract class Task extends Thread implements IntTask
{

    private final String LOG_TAG = Task.class.getSimpleName();

	/**
	 * Loop flag read by run; it is set true at construction and cleared only by stopTask.
	 */
	private boolean bRun;

	private int taskState;
	protected static final int STATE_NONE = 0 ;
	protected static final int STATE_TIMEOUT = 1 ;
	protected static final int STATE_STOPED = 2 ;

	/**
	 * Timeout in seconds, 60 by default; a value of 0 or below means startTask starts no timer.
	 */
	private int taskMaxDuration;
	private static final int TASK_MAX_DURATION_DEFAULT = 60 ;
	private static final int TASK_MAX_DURATION_INFINITE = -1 ;

	/**
	 * Milliseconds passed to sleep between two process calls, 20 by default.
	 */
	protected int threadSleepingTime;
	private static final int THREAD_SLEEPING_TIME_DEFAULT = 20 ;

	private final LinkedList<IntTaskListener>	listListener ;
	/**
	 * Tracks the list size so addTaskListener can cap registrations at MAX_LISTENERS.
	 */
	private int	nListenerCounter = 0 ;
	private static final int	MAX_LISTENERS = 128 ;

    String taskType = Task.class.getName();

	protected Timer taskTimer ;

    protected OutputTask outputTask;

    protected InputTask inputTask;

	public Task () {
		super();

        bRun = true;
        taskState = STATE_NONE ;
        taskMaxDuration = TASK_MAX_DURATION_DEFAULT ;
        threadSleepingTime = THREAD_SLEEPING_TIME_DEFAULT ;
        taskType = this.getClass().getName() ;

		listListener = new LinkedList<IntTaskListener>();

        inputTask = new InputTask();
	}	


	public Task(InputTask input) {
		this();

        inputTask = input ;

    }

	public Task(IntTaskListener listener) throws Exception {
		this();

		addTaskListener(listener);
	}

	public Task(InputTask input, IntTaskListener listener) throws Exception {
		this();

		inputTask = input ;

		addTaskListener(listener);
	}

	public String getTaskType() {
		return taskType;
	}

	public InputTask getTaskInput() {
        return inputTask;
	}

    public OutputTask getTaskOutput() {
        return outputTask;
    }

	/**
	 * Register a TaskListener to this task
	 * @see IntTaskListener
	 * @see TaskEvent
	 * @param listener listener object to be interested in task events
	 * @return 0 on success
	 * @throws TooManyListenersException if too many listeners are already registered
	 */
	public int addTaskListener(IntTaskListener listener) throws TooManyListenersException 
	{
		// Duplicates are not checked, so the same listener added twice receives each event twice;
		// the 129th add throws instead of growing the list.
		if (nListenerCounter<MAX_LISTENERS)
		{
				listListener.add(listener);		
				nListenerCounter++;
		}
		else
		{
			throw (new TooManyListenersException("Maximum number of listeners exceeded!"));
		}

		return 0;
	}

	
	public int removeTaskListener(IntTaskListener listener) throws TooManyListenersException 
	{
        try {
			// LinkedList.remove drops only the first equal entry and returns false when none is
			// found, so the counter falls only on a real removal.
			if(listListener.remove(listener)) {
				nListenerCounter--;

			}
		} catch (IndexOutOfBoundsException e) {
		}

		return 0;
	}


	/**
	 * Propagate the TaskEvent to all listeners
	 * @param ev TaskEvent object to send to all task listeners
	 */
	public synchronized void propagateTaskEvent(TaskEvent ev) {
		// Listeners are called in insertion order from index 0, and with an empty list the first
		// get throws at once, so nobody is notified.
		try {
			int i = 0;
			// stops at the first missing index
			do{
				listListener.get(i).eventOnTask(ev);
    			i++;
			}
			while (i < MAX_LISTENERS) ;

		} catch (IndexOutOfBoundsException e) {
			;
		}

	}


	/**
	 * Start task with the constructor's input (TaskInput)
	 */

	public void startTask(){
		// A Thread can be started only once, so a second startTask after a successful start throws
		// IllegalThreadStateException from start.
		if (init(inputTask) == 0) {
			super.start();

            if (taskMaxDuration > 0)
                startTaskTimer() ;

		}
		else
        	Log.e(LOG_TAG, "Init failed! Task not started.");
	}

	public void run(){
		try {
			while(bRun) {
				process();
				sleep(threadSleepingTime);
			}            
		} catch (Exception e) {
            Log.w(LOG_TAG, "Exception in run: " + Log.getStackTraceString(e));
		}
	}

    protected abstract int  init(InputTask input);

    protected abstract  int process();

	public int stopTask(){
		bRun = false;
		// Cancelling here keeps the timer from firing ERROR_TIMEOUT after a normal stop.
		cancelTaskTimer();
		setTaskState(STATE_STOPED);

		return 0;
	}

	
	public int getTaskState() {
		return taskState;
	}


	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	
	public void setThreadSleepingTime(int threadSleepingTime) {
		this.threadSleepingTime = threadSleepingTime;
	}
	
	
	public void setTaskMaxDuration(int taskMaxDuration){
		this.taskMaxDuration = taskMaxDuration ;
	}
	
	
	public void disableTaskMaxDuration(){
		taskMaxDuration = TASK_MAX_DURATION_INFINITE ;
	}
	
	
	protected void startTaskTimer() {
		// if a timer is already running, let's stop it
		if (taskTimer != null) {
			taskTimer.cancel();
		}
		taskTimer = new Timer();
		// Seconds become milliseconds, e.g. the default 60 schedules the timeout 60000 ms after
		// start.
		taskTimer.schedule(new TaskTimer(), taskMaxDuration * 1000);
		
		return;
	}
	
	
	protected void cancelTaskTimer() {
		if (taskTimer != null) {
			taskTimer.cancel();			
		}
		
		return;
	}


	/**
	 * Runs on the Timer's own thread rather than the task thread, and the events it sends name
	 * this TimerTask as their source, not the Task.
	 */
	protected class TaskTimer extends TimerTask {
		@Override
		public void run() {
			setTaskState(STATE_TIMEOUT);
			propagateTaskEvent( new TaskEvent (this, TaskEvent.ERROR_TIMEOUT));
			stopTask() ;
		}
	}

}
