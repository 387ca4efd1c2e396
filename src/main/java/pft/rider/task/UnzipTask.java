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
		// params[0] is a path relative to the rider directory, not an absolute path.
		String name = (String)params[0];
		// Extraction errors are only logged; the callback always receives null, so success and
		// failure look the same.
		try {
			ZipExtractor.unzip(name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
