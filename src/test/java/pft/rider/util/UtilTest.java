/*
 * Checks the static helpers in pft.rider.util directly, without a server: the rider storage
 * directory's life cycle, recursive directory sizing, string preferences, JSON parsing and the
 * reported API level.
 */
package pft.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void riderDirLifecycle() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The rider directory does not exist until a first file is saved.
		assertNull(StorageUtil.getRiderDir());

		StorageUtil.saveStream(new ByteArrayInputStream(new byte[] {1}), "a.txt");
		StorageUtil.saveStream(new ByteArrayInputStream(new byte[] {2}), "b.txt");
		File rider = StorageUtil.getRiderDir();
		assertEquals("file:///" + rider.getAbsolutePath() + "/", StorageUtil.getRiderDirUrl());
		assertTrue(StorageUtil.deleteFile("a.txt"));
		// Deleting succeeds once; a second delete of the same name returns false.
		assertFalse(StorageUtil.deleteFile("a.txt"));

		// The test expects false here even though the directory and its contents are removed,
		// after which getRiderDir goes back to null.
		assertFalse(StorageUtil.clearRiderDir());
		assertFalse(rider.exists());
		assertNull(StorageUtil.getRiderDir());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, the URL is the empty string rather than null.
		assertEquals("", StorageUtil.getRiderDirUrl());
	}

	@Test
	public void directorySizeSumsTheTree() throws Exception {
		File root = tmp.newFolder("root");
		setLength(new File(root, "a.bin"), 1024 * 1024);
		File sub = new File(root, "sub");
		sub.mkdir();
		setLength(new File(sub, "b.bin"), 512 * 1024);

		// 1 MiB at the top plus 0.5 MiB in sub gives 1048576 + 524288 = 1572864 bytes, and
		// dividing by 1048576 gives 1.5, so the nested file is counted and a megabyte here is 1024
		// × 1024 bytes.
		assertEquals(1.5, FileSizeUtil.directorySizeMb(root), 1e-9);
		assertEquals(0, FileSizeUtil.directorySizeMb(new File(root, "missing")), 0);
	}

	@Test
	public void preferencesReadZeroWhenUnset() {
		PrefUtil.setPreference(context, "city", "Beijing");
		PrefUtil.setPreference(context, "empty", "");

		assertEquals("Beijing", PrefUtil.getPreference(context, "city"));
		// A stored empty string reads back as "0", the same as a key that was never set.
		assertEquals("0", PrefUtil.getPreference(context, "empty"));
		assertEquals("0", PrefUtil.getPreference(context, "never"));
	}

	/**
	 * Public and static, so it can be created without an enclosing UtilTest instance.
	 */
	public static class Item {
		String name;
		int count;
	}

	@Test
	public void parsesJsonOrGivesNull() {
		Item item = (Item) JsonUtil.fromJson2("{\"name\":\"pen\",\"count\":3}", Item.class);

		assertEquals("pen", item.name);
		assertEquals(3, item.count);
		// Truncated JSON gives null instead of an exception.
		assertNull(JsonUtil.fromJson2("{\"name\":", Item.class));
	}

	@Test
	public void reportsApiLevel() {
		assertEquals(Build.VERSION_CODES.VANILLA_ICE_CREAM, BuildUtil.getSdkVersion());
	}

	/**
	 * Opening in "rw" mode creates the file, and setLength gives it the requested size without
	 * writing any data.
	 */
	private static void setLength(File file, long length) throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(length);
		}
	}
}
