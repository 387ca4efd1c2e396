package pft.rider.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefUtil {
	/**
	 * 返回当前setting的值
	 * @return setting
	 */
	public static String getPreference(Context context, String setting) {
		// A missing or empty value reads back as "0".
		SharedPreferences prefs = context.getSharedPreferences("rider", Context.MODE_PRIVATE);
		String pref = prefs.getString(setting, "");
		if(TextUtils.isEmpty(pref)) {
			pref = "0";
		}
		return pref;
	}

	/**
	 * 存储setting的值到sharepreference
	 * @param setting 需要设置的属性值
	 * @param pref 属性信息
	 */
	public static void setPreference(Context context, String setting, String pref) {
		SharedPreferences prefs = context.getSharedPreferences("rider", Context.MODE_PRIVATE);
		// commit() writes synchronously, so calling this on the main thread blocks on disk.
		prefs.edit().putString(setting, pref).commit();
	}
}
