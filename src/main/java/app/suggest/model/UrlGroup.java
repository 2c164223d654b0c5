/*
 * Gson model for a JSON object holding a "title" string and a "urls" array of UrlItem entries. The
 * urls list stays null when the JSON has no such array, so callers of getUrls must allow for null.
 */
package app.suggest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlGroup {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("urls")
    private List<UrlItem> urls = null;

    public String getTitle() {
        return title;
    }

    public List<UrlItem> getUrls() {
        return urls;
    }

}
