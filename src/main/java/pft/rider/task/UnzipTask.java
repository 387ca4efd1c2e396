/*
 * Extracts a zip archive, named by params[0] relative to the rider directory, off the main thread.
 * Completion reaches the ResultCallback through CallbackTask.onPostExecute, which also stores the
 * returned value for getResult.
 */
package pft.rider.task;

import android.content.Context;

import pft.rider.util.ZipExtractor;

public class UnzipTask extends CallbackTask {
	private Context context;
	private boolean enabled;

	public UnzipTask(boolean enabled, Context context, ResultCallback callback, int ref) {
		super(callback, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
		this.enabled = enabled;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String name = (String)params[0];
		// The callback receives null on success and the exception when extraction fails.
		try {
			ZipExtractor.unzip(name);
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		}

		return null;
	}
}
