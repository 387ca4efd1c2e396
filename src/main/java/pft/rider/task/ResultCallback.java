package pft.rider.task;

/**
 * An asynchronous result callback.
 */
public interface ResultCallback {
	/**
	 * Called upon completion of the task. Dispatched on the main thread.
	 * @param task the finished task
	 * @param ref the request ref the task was created with
	 */
	public void onComplete(CallbackTask task, int ref);
}
