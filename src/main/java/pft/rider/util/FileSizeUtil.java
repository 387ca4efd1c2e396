/*
 * Sums file lengths under a path recursively and reports megabytes; a null or missing path
 * contributes 0.
 */
package pft.rider.util;

import java.io.File;

public class FileSizeUtil {
	/**
	 * 取得文件夹大小
	 * @param f 文件
	 * @return 大小(MB)
	 */
	public static double directorySizeMb(File f) {
		double result = 0;
		if (f != null && f.exists()) {
			if (f.isDirectory()) {
				for (File file : f.listFiles()) {
					result += directorySizeMb(file);
				}
			}
			else {
				// For 3145728 bytes: 3145728 / 1024 / 1024 = 3.0.
				result = f.length() / 1024.0 / 1024.0;
			}
		}
		else
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		return result;
	}
}
