package pft.rider.task;

import android.os.AsyncTask;

/**
 * An asynchronous {@link AsyncTask} with callback
 */
public abstract class CallbackTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * Request ref, passed in by the caller
	 */
	protected final int requestRef;

	/**
	 * Result callback
	 */
	protected final ResultCallback callback;

	/**
	 * Task result
	 */
	private Object result;

	/**
	 * Progress value.
	 */
	private int progress = 0;

	/** Error message. */
	private String errorMessage = null;

	/**
	 * The ref is handed back unchanged to onComplete so one callback can tell several concurrent
	 * requests apart; -1 and any value from 0 up are accepted.
	 */
	public CallbackTask(ResultCallback callback, int ref) {
		if (callback == null) {
			throw new IllegalArgumentException("callback cannot be null");
		}

		// -1 means no ref
		if (ref != -1 && ref < 0) {
			throw new IllegalArgumentException("ref must either be ActivityCallback.NO_REF or >= 0");
		}

		this.callback = callback;
		this.requestRef = ref;
	}

	/**
	 * Get the result of this task.
	 *
	 * @return The result. Guaranteed to be available on or after the callback dispatch.
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * Runs on the main thread once doInBackground returns, so getResult is only filled in from the
	 * callback dispatch onward.
	 */
	@Override protected void onPostExecute(Object result) {
		this.result = result;
		callback.onComplete(this, requestRef);
	}

}
