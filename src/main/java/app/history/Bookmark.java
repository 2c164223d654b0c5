/*
 * Holds one bookmark as a list item: a label, folder, url and position, set together by the
 * four-argument constructor, with the label as its display text.
 */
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
        // Throws NullPointerException when folder was never set, as after the no-argument
        // constructor.
        return this.folder.toString();
    }

    @Override
    public String toString() {
        return this.label;
    }

    public Bookmark(String label, String folder, String url, int position) {
        this.label = label;
        this.folder = folder;
        this.url = url;
        this.position = position;
    }
}
