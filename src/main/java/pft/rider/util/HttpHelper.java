/*
 * Performs an HTTP GET and either returns the body as text or streams it into the rider directory
 * through StorageUtil.saveStream, answering "1" or "0". A non-200 status, an exception or a URL
 * without a slash in save mode yields null. The connection is disconnected in finally on every
 * path.
 */
package pft.rider.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
	public static String fetch(String url, boolean saveToFile) {
		HttpURLConnection conn = null;
		String result = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Content-Type", "application/json;Charset=UTF-8");
			conn.setDefaultUseCaches(true);
			conn.setUseCaches(true);
			int code = conn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == code) {
				InputStream is = new BufferedInputStream(conn.getInputStream());
				if (saveToFile) {
					String name = "";
					if (url.contains("/")) {
						// The name is the text after the last slash, so a/b/pack.zip gives
						// pack.zip, and a URL ending in a slash gives an empty name.
						name = url.substring(url.lastIndexOf("/")+1, url.length());
						return StorageUtil.saveStream(is, name)?"1":"0";
					}
					else {
						return null;
					}
				}
				else {
					byte[] data = readBytes(is);
					if (data != null) {
						// new String decodes the bytes with the platform default charset.
						result = new String(data);
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private static byte[] readBytes(InputStream is) throws IOException {
		byte[] data = null;
		ByteArrayOutputStream stream = null;
		if (is != null) {
			stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1024-byte chunks until end of stream, then closes the input, so callers
			// must not read it again.
			while ((len = is.read(buffer)) != -1) {
				stream.write(buffer,0,len);
			}
			stream.close();
			is.close();
			data = stream.toByteArray();
		}
		return data;
	}
}
