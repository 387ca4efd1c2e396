/*
 * Drives BitmapSaveTask against a loopback HTTP server and checks what a user would see: the image
 * file in DCIM/Camera, a media-scanner broadcast for it, and a success or failure toast. Each test
 * first shows a popup, and save asserts that the task dismisses it whether or not the save worked.
 */
package pft.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import pft.rider.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class BitmapSaveTaskTest {
	private LoopbackServer server;
	private Activity activity;
	private PopupWindow popup;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new LoopbackServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		popup = new PopupWindow(new TextView(activity), 100, 100);
		// The popup is shown over the activity's window so that save can tell the task dismissed
		// it.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void save(String url) throws Exception {
		new BitmapSaveTask(activity, popup, new TextView(activity)).execute(url).get();
		// Drains the paused main looper so that work the task posted there has run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
	}

	@Test
	public void savesImageToAlbum() throws Exception {
		save(server.serve("/pic.png", png()));

		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		// Exactly one file is expected, with a .png name and the 4-pixel width of the served
		// bitmap.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertEquals(4, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
		assertEquals(Uri.fromFile(saved[0]), broadcasts.get(0).getData());
		assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportsFailureOnMissingImage() throws Exception {
		save(server.url("/missing.png"));

		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportsFailureWhenAlbumCannotBeWritten() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		// A plain file named Camera sits where the album folder must go, so the task cannot create
		// that folder and has to report failure.
		new File(dcim, "Camera").createNewFile();
		save(server.serve("/pic.png", png()));

		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
	}

	private static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 4 bitmap encoded as PNG; the quality argument has no effect on the lossless PNG
		// format.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}
}
