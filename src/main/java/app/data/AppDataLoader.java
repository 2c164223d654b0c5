/*
 * Runs the app-info update check. The constructor either posts onStart alone or starts a
 * background thread that fetches JSON, parses it with Gson into AppResponse, stores it in
 * AppInfoManager and records the fetch time. Every outcome reaches the main thread as onResult or
 * onError followed by onStart, so onStart marks the end of the check.
 */
package app.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentero.fastindianbrowser.base.PreferenceHelper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the app-info JSON (base address + AppInfoManager's referrer) when an update check is
 * due, and hands it to AppInfoManager. Starts in the constructor; callbacks arrive on the main
 * thread, onStart always last.
 */
public class AppDataLoader {

	/**
	 * success is always true in onResult and always false in onError.
	 */
	public interface Callback {
		void onResult(Object data, boolean success);

		void onError(boolean success);

		void onStart();
	}

	/**
	 * Default SharedPreferences key of the base address, and its value when the key is unset: no
	 * address, so the check ends in onError without leaving the machine.
	 */
	public static final String KEY_APP_INFO_URL = "app_info_url";
	public static final String DEFAULT_APP_INFO_URL = "";

	private static final int TIMEOUT = 15000;

	private final Callback callback;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * When not due, nothing is fetched and only onStart is called: the data of the last fetch
	 * (the stored APP_RELEASE flag) stays in force.
	 */
	public AppDataLoader(Callback callback, boolean due, Context context) {
		this.callback = callback;
		// The application context is kept, so the background thread holds no reference to the
		// caller's activity.
		this.context = context.getApplicationContext();
		if (!due) {
			// Posted rather than called, so onStart arrives after the constructor returns, just as
			// it does after a fetch.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					AppDataLoader.this.callback.onStart();
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}).start();
	}

	private void load() {
		AppResponse response = null;
		HttpURLConnection connection = null;
		try {
			String base = PreferenceHelper.getString(context, KEY_APP_INFO_URL, DEFAULT_APP_INFO_URL);
			// The request address is the stored base with the referrer appended as is.
			connection = (HttpURLConnection) new URL(base + AppInfoManager.getInstance().getReferrer()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			// Only 2xx bodies are parsed; other codes and any exception, including malformed JSON,
			// leave response null and lead to onError.
			if (code >= 200 && code < 300) {
				response = new Gson().fromJson(readBody(connection.getInputStream()), AppResponse.class);
			} else {
				DebugLog.log("AppDataLoader", "HTTP " + code);
			}
		} catch (Exception e) {
			DebugLog.log("AppDataLoader", String.valueOf(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		final AppResponse result = response;
		if (result != null) {
			AppInfoManager.getInstance().setResponse(result);
			// The stored time changes only after a parsed response.
			PreferenceHelper.putLong(context, "arc_last_upd", System.currentTimeMillis());
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					callback.onResult(result, true);
				} else {
					callback.onError(false);
				}
				callback.onStart();
			}
		});
	}

	private static String readBody(InputStream input) throws IOException {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			return output.toString("UTF-8");
		} finally {
			input.close();
		}
	}
}
