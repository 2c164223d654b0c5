/*
 * Gates debug messages behind a static flag; the tag form prefixes the tag and a colon.
 */
package app.data;

public class DebugLog {
	static boolean enabled = false;
	public static void log(String msg) {
		if (enabled) {
		}
	}

	public static void log(String tag, String msg) {
		log(tag + ": " + msg);
	}
}
