/*
 * Runs each task type against a loopback HTTP server and checks both what the task returns and
 * that it reports back through this class's ResultCallback. Every test goes through run, which
 * starts the task, waits for it, drains the main looper and confirms the callback named that same
 * task. A fresh server is started before each test and stopped after it.
 */
package pft.rider.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pft.rider.LoopbackServer;
import pft.rider.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class TaskTest implements ResultCallback {
	private final Context context = RuntimeEnvironment.getApplication();
	private LoopbackServer server;
	/**
	 * Set by onComplete and read by run and the tests; JUnit builds a new instance for each test,
	 * so these start empty every time.
	 */
	private CallbackTask completed;
	private int completedRef;

	@Before
	public void setUp() throws Exception {
		// The tests that save files rely on this mounted state; downloadsIntoRiderDir switches it
		// to removed to see the failure result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new LoopbackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Override
	public void onComplete(CallbackTask task, int ref) {
		completed = task;
		completedRef = ref;
	}

	private Object run(CallbackTask task, String param) throws Exception {
		// get() blocks until the background work is done, but anything the task posted to the
		// paused main looper, such as the completion callback, runs only once idle() drains it, so
		// this order matters.
		task.execute(param).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(task, completed);
		return task.getResult();
	}

	@Test
	public void fetchesText() throws Exception {
		String url = server.serve("/news.json", "{\"id\":1}".getBytes(StandardCharsets.UTF_8));

		assertEquals("{\"id\":1}", run(new TextFetchTask(false, context, this, 7), url));
		// The ref given to the constructor comes back unchanged in onComplete.
		assertEquals(7, completedRef);
		// Nothing serves /missing, so the server answers 404 and the task yields null.
		assertNull(run(new TextFetchTask(false, context, this, 8), server.url("/missing")));
	}

	@Test
	public void downloadsIntoRiderDir() throws Exception {
		byte[] body = {1, 2, 3, 4, 5};
		String url = server.serve("/files/data.bin", body);

		// The result is the string "1" on success and "0" on failure; the file is saved under the
		// last segment of the URL path.
		assertEquals("1", run(new FileDownloadTask(true, context, this, 0), url));
		File saved = new File(StorageUtil.getRiderDir(), "data.bin");
		assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("0", run(new FileDownloadTask(true, context, this, 0), url));
	}

	@Test
	public void unzipsInsideRiderDirOnly() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("img/"));
			addFile(out, "img/a.txt", "in folder");
			addFile(out, "b.txt", "beside");
			// This parent-relative entry is the one the test expects to stay out of the rider
			// directory's parent.
			addFile(out, "../outside.txt", "escaped");
		}
		StorageUtil.saveStream(new ByteArrayInputStream(zip.toByteArray()), "pack.zip");
		File rider = StorageUtil.getRiderDir();

		assertNull(run(new UnzipTask(true, context, this, -1), "pack.zip"));
		assertEquals("in folder", read(new File(rider, "img/a.txt")));
		assertEquals("beside", read(new File(rider, "b.txt")));
		assertFalse(new File(rider.getParentFile(), "outside.txt").exists());
	}

	@Test
	public void refsAreChecked() {
		assertThrows(IllegalArgumentException.class, () -> new UnzipTask(true, context, null, 0));
		// A null callback and a ref of -2 are rejected, while -1 is accepted.
		assertThrows(IllegalArgumentException.class, () -> new UnzipTask(true, context, this, -2));
		new UnzipTask(true, context, this, -1);
	}

	private static void addFile(ZipOutputStream out, String name, String text) throws Exception {
		out.putNextEntry(new ZipEntry(name));
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
