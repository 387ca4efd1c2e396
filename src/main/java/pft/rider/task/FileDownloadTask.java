package pft.rider.task;

import android.content.Context;

import pft.rider.util.HttpHelper;

public class FileDownloadTask extends CallbackTask {
	private Context context;
	private boolean saveToFile;

	public FileDownloadTask(boolean saveToFile, Context context, ResultCallback callback, int ref) {
		super(callback, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
		this.saveToFile = saveToFile;
	}

	/**
	 * Downloads the url given in params[0] into the rider directory.
	 * @return "1" if saved, "0" if not, or null on failure
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// Always saves to file, whatever saveToFile holds; the result is the string from
		// HttpHelper.fetch for a saved stream.
		return HttpHelper.fetch((String)params[0], true);
	}
}
