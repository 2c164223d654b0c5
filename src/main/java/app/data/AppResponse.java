/*
 * Top-level Gson model whose "response" array becomes the AppItem list that AppInfoManager reads.
 */
package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppResponse {

	@SerializedName("response")
	@Expose

	private List<AppItem> apps = new ArrayList<>();

	public List<AppItem> getApps() {
		return apps;
	}

}
