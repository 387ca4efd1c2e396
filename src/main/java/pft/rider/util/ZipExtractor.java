/*
 * Extracts an archive found in the rider directory into that same directory. It recreates the
 * archive's folders and files and skips any entry whose resolved path falls outside the directory.
 * Unlike StorageUtil it does not check that storage is mounted. IO errors propagate to the caller
 * after the streams are closed in finally.
 */
package pft.rider.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
	public static void unzip(String path) throws IOException {
		String sdPath = "";
		FileOutputStream fos = null;
		File sdRoot = Environment.getExternalStorageDirectory();
		if(!sdRoot.exists()) {
			sdRoot = Environment.getDataDirectory();
		}
		sdPath = sdRoot.getAbsolutePath() + File.separator + "rider" + File.separator;
		FileInputStream fin = null;
		ZipInputStream zin = null;
		try {
			fin = new FileInputStream(sdPath + path);
			zin = new ZipInputStream(fin);
			ZipEntry entry = null;
			while((entry = zin.getNextEntry()) != null) {
				String name = entry.getName();
				File temp = null;
				if(entry.isDirectory()) {
					// Directory entry names end in a slash, so img/ becomes img.
					name = name.substring(0, name.length()-1);
					// sdPath already ends with a separator, and File collapses the doubled one.
					temp = new File(sdPath + File.separator + name);
					// 跳过解压目标在rider目录之外的条目
					if(!isInside(sdPath, temp)) {
						continue;
					}
					if(!temp.exists()) {
						temp.mkdirs();
					}
				}
				else {// 读取文件

					//解压到文件
					temp = new File(sdPath + File.separator + name);
					// 跳过解压目标在rider目录之外的条目
					if(!isInside(sdPath, temp)) {
						continue;
					}
					// 如果父目录不存在,则创建父目录
					if(!temp.getParentFile().exists()) {
						temp.getParentFile().mkdirs();
					}
					// Existing files are overwritten, since FileOutputStream truncates them.
					temp.createNewFile();

					fos = new FileOutputStream(temp);
					byte[] buf = new byte[1024];
					int len = 0;
					// zin.read returns -1 at the end of the current entry, not of the whole
					// archive.
					while((len = zin.read(buf)) != -1) {
						fos.write(buf, 0, len);
						fos.flush();
					}
					if(fos != null) {
						fos.close();
					}
				}
			}
		} finally {
			if(fos != null) {
				fos.close();
			}
			if(zin != null) {
				zin.close();
			}
			if(fin != null) {
				fin.close();
			}
		}
	}

	private static boolean isInside(String dirPath, File file) throws IOException {
		// Appending the separator keeps a sibling such as riderX from matching rider. An entry
		// named ../a.txt resolves outside the directory and is skipped.
		String dir = new File(dirPath).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dir);
	}
}
