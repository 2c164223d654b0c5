/*
 * Holds one browser entry as an id, URL and title; the id and URL can be replaced after
 * construction, while the title stays as given to the constructor.
 */
package com.fentero.DataModel;

public class BrowserEntry {

    private String url;
    private String title;
    private String id;

    public BrowserEntry (String id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    public String getId () {
        return id;
    }

    public String getUrl () {
        return url;
    }

    public String getTitle () {
        return title;
    }

    public void setUrl (String url) {
        this.url = url;
    }

    public void setId (String id) {
        this.id = id;
    }

}
