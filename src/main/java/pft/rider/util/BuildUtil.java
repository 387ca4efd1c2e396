/*
 * Exposes the running device's API level through one static getter.
 */
package pft.rider.util;

import android.os.Build;

public class BuildUtil {
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
