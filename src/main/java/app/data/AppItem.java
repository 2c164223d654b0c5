/*
 * Maps one JSON entry through Gson field names. The defaults of empty strings and status 0 leave
 * AppInfoManager with defined values when a key is absent.
 */
package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppItem {
	@SerializedName("app_data")
	@Expose
	private String appData = "";
	@SerializedName("app_link")
	@Expose
	private String appLink = "";

	@SerializedName("status")
	@Expose
	private Integer status;

	@SerializedName("short_description")
	@Expose
	private String shortDescription = "";

	public AppItem() {
		new ArrayList<>();
		new ArrayList<>();
		// Status starts at 0, which isInactive reads as inactive until the JSON supplies another
		// value.
		status = 0;
	}

	public String getAppData() {
		return appData;
	}

	public String getAppLink() {
		return appLink;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public Integer getStatus() {
		return status;
	}
}
