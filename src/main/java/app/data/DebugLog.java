package app.data;

class DebugLog {
	/**
	 * Shared static flag, false by default, for every caller.
	 */
	static boolean enabled = false;
	static void log(String msg) {
		if (enabled) {
		}
	}
}
