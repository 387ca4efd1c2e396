package pft.rider.task;

import android.content.Context;
import android.text.TextUtils;

import pft.rider.util.HttpHelper;

public class TextFetchTask extends CallbackTask {
	private Context context;
	private boolean saveToFile;

	public TextFetchTask(boolean saveToFile, Context context, ResultCallback callback, int ref) {
		super(callback, ref);

		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
		this.saveToFile = saveToFile;
	}

	/**
	 * Fetches the url given in params[0].
	 * @return the response string, or null if it is empty
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// params[0] must be a String URL; any other type fails the cast at runtime.
		String result = HttpHelper.fetch((String)params[0], saveToFile);
		// An empty body is reported as null, so callers see one value for both failure and an
		// empty response.
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		return result;
	}
}
