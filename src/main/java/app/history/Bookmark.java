package app.history;

import model.ListItem;

public class Bookmark extends ListItem {
    private String folder;
    private String label;
    private int position;
    private String url;

    public Bookmark() {
    }

    public String getLabel() {
        return this.label;
    }

    public String getUrl() {
        return this.url;
    }

    public int getPosition() {
        return this.position;
    }

    public String getFolder() {
        return this.folder.toString();
    }

    @Override
    public String toString() {
        return this.label;
    }

    /**
     * The argument order is label, folder, url, position.
     */
    public Bookmark(String str, String str2, String str3, int i) {
        this.label = str;
        this.folder = str2;
        this.url = str3;
        this.position = i;
    }
}
