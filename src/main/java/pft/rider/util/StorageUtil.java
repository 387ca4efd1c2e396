/*
 * Locates a rider directory under the external storage root, falling back to the data directory
 * when that root does not exist. It clears that directory, writes into it, deletes from it and
 * reports its location. Each public method first checks that external storage is mounted and
 * otherwise returns its empty value: false, an empty string or null. saveStream is the writer
 * HttpHelper uses for downloads.
 */
package pft.rider.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtil {
	/**
	 * 清除rider目录
	 * @return 始终为false
	 */
	public static boolean clearRiderDir() {
		if(android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdRoot = Environment.getExternalStorageDirectory();
			if(!sdRoot.exists()) {
				sdRoot = Environment.getDataDirectory();
			}
			File rider = new File(sdRoot.getAbsolutePath() + File.separator + "rider");
			StorageUtil.deleteRecursively(rider);
		}
		return false;
	}

	/**
	 * 递归删除文件
	 * @param path 目录路径
	 * @return 删除是否成功
	 */
	private static boolean deleteRecursively(File path) {
		// Deletes children depth first, because File.delete removes a directory only when it is
		// empty. The first child that fails stops the walk and its false is returned, leaving the
		// rest in place. A path that does not exist counts as deleted.
		boolean success = false;
		if(!path.exists()) {
			success = true;
		}
		else {

			if(path.isDirectory()) {
				String[] children = path.list();
				for(int i=0; i<children.length; i++) {
					success = StorageUtil.deleteRecursively(new File(path, children[i]));
					if(!success) {
						return success;
					}
				}
			}
			success = path.delete();
		}
		return success;
	}

	/**
	 * 文件流存储到sd卡
	 * @param is InputStream
	 * @param name 存到sd卡中的文件名
	 * @return sd卡已挂载时为true
	 */
	public static boolean saveStream(InputStream is, String name) throws IOException {
		String sdPath = "";
		FileOutputStream fos = null;
		int total = 0;
		try {
			// When storage is not mounted this block is skipped, total stays 0 and the method
			// returns false.
			if(android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdRoot = Environment.getExternalStorageDirectory();
				if(!sdRoot.exists()) {
					sdRoot = Environment.getDataDirectory();
				}
				sdPath = sdRoot.getAbsolutePath() + File.separator + "rider" + File.separator;
				File sd = new File(sdPath);
				if(!sd.exists()) {
					sd.mkdirs();
				}
				File dest = null;
				try {
					dest = new File(sd, name);
					// An existing file of the same name is overwritten.
					fos = new FileOutputStream(dest);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The finally block still closes the input stream on this early return.
					return false;
				}
				byte[] buffer = new byte[1024];
				int length;
				while((length = is.read(buffer)) > 0) {
					total += length;
					fos.write(buffer,0,length);
				}
				return true;
			}
		} finally {
			if(fos != null) {
				fos.close();
			}
			// The input stream is closed here on every path, so callers must not read it
			// afterwards.
			is.close();
		}
		return total != 0;
	}

	/**
	 * 删除rider目录下的文件
	 * @return 文件存在并已删除时为true
	 */
	public static boolean deleteFile(String fileName) {
		boolean success = false;
		if(android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdRoot = Environment.getExternalStorageDirectory();
			if(!sdRoot.exists()) {
				sdRoot = Environment.getDataDirectory();
			}
			String path = sdRoot.getAbsolutePath() + File.separator + "rider" + File.separator + fileName;
			File file = new File(path);
			// Only an existing file is deleted; a missing file, like unmounted storage, yields
			// false.
			if(file.exists()) {
				success = file.delete();
			}
		}
		return success;
	}

	/**
	 * 返回rider目录的file:///地址
	 * @return URL，sd卡未挂载时为空字符串
	 */
	public static String getRiderDirUrl() {
		String url = "";
		if(android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdRoot = Environment.getExternalStorageDirectory();
			if(!sdRoot.exists()) {
				sdRoot = Environment.getDataDirectory();
			}
			url = "file:///" + sdRoot.getAbsolutePath() + File.separator + "rider" + File.separator;
		}
		return url;
	}

	/**
	 * 返回rider存储目录
	 * @return 目录不存在时为null
	 */
	public static File getRiderDir() {
		File riderDir = null;
		if(android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdRoot = Environment.getExternalStorageDirectory();
			if(!sdRoot.exists()) {
				sdRoot = Environment.getDataDirectory();
			}
			riderDir = new File(sdRoot.getAbsolutePath() + File.separator + "rider");
			// Unlike getRiderDirUrl, this checks that the directory exists, and it never creates
			// it.
			if(!riderDir.exists()) {
				riderDir = null;
			}
		}
		return riderDir;
	}
}
