/*
 * Holds one lazily created Gson instance, built under the class lock so concurrent callers share
 * it. It parses JSON into a given class and returns null when Gson throws.
 */
package pft.rider.util;

import com.google.gson.Gson;

public class JsonUtil {
	private static Gson gson;

	public static Gson getGson() {
		synchronized (JsonUtil.class) {
			if (gson == null) {
				gson = new Gson();
			}
			return gson;
		}
	}

	/**
	 * 解析json，失败时返回null
	 * @param result json字符串
	 * @param type 目标类型
	 * @return Object
	 */
	public static Object fromJson2(String result, Class type) {
		Object object = null;
		try {
			object = getGson().fromJson(result, type);
		} catch (Exception e) {}
		return object;
	}
}
