/*
 * Holds one process-wide copy of the fetched app data and exposes fields of its first entry,
 * returning empty strings when nothing is loaded. setResponse stores the parsed response that the
 * getters and isInactive read. checkUpdate compares the hours since a stored timestamp against a
 * capped interval and passes the result to AppDataLoader. The fields are shared mutable state with
 * no synchronization.
 */
package app.data;

import android.content.Context;

import com.fentero.fastindianbrowser.base.PreferenceHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AppInfoManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private final static AppInfoManager instance = new AppInfoManager();
	private AppResponse response = null;
	private String referrer = "";
	private String source = "";
	private HashMap<String , String> params = new HashMap<>();

	private AppInfoManager() {

	}
	/**
	 * Guards every first-entry getter so get(0) never runs on a null response, a null list or an
	 * empty list.
	 */
	private boolean hasApps() {
		return response != null && response.getApps() != null && response.getApps().size() > 0;
	}

	public static AppInfoManager getInstance() {
		return instance;
	}


	public String getSource() {
		return source;
	}


	public String getAppData() {
		return hasApps() ? response.getApps().get(0).getAppData() : "";
	}
	public String getAppLink() {
		return hasApps() ? response.getApps().get(0).getAppLink(): "";
	}

	public String getReferrer() {
		return referrer;
	}

	public String getShortDescription() {
		return hasApps() ? response.getApps().get(0).getShortDescription() : "";
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	/**
	 * Example: an interval of 24 is lowered to 12. A stored time 13 hours ago gives tdiff 13,
	 * which is at least 12, so the loader receives true. With no stored key the default 0 makes
	 * tdiff the hours since the epoch, which always passes.
	 */
	public void checkUpdate(Context context, AppDataLoader.Callback success, int interval) {

		// Interval is in hours and capped at 12
		if (interval > 12) {
			interval = 12;
		}

		// Hours elapsed since the last stored update time
		long tdiff = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - PreferenceHelper.getLong(context, "arc_last_upd", 0L));
		DebugLog.log("Time Diff  : " + tdiff + ", interval" + interval);
		new AppDataLoader(success, tdiff >= interval, context);

	}


	public boolean isInactive() {
		// Counts as inactive when no entry is loaded or the first entry's status is 0.
		return !hasApps() || response.getApps().get(0).getStatus() == 0;
	}

	public void setResponse(AppResponse response) {
		this.response = response;
	}
	public void setReferrer(String referrer) {

		this.referrer = referrer;
	}
	public void notifyMessage(String msg) {

	}

}
