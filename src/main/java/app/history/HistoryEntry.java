/*
 * Holds one autocomplete row: a url, title, subtitle, icon, icon color and a type that the adapter
 * fills with a drawable resource id. Setters turn null strings into empty ones. compareTo orders
 * entries by title, then url. equals and hashCode use type, title, url and subtitle and ignore the
 * icon fields.
 */
package app.history;

import app.function.impl.Preconditions;

public class HistoryEntry implements Comparable<HistoryEntry> {

    private String icon = "";
    private int iconColor = 0;
    private String subtitle = "";
    private int type = 0;
    private String title = "";
    private String url = "";

    @Override
    public int compareTo(HistoryEntry other) {
        // Example: two titles of "A" fall back to comparing urls, while the titles "A" and "B"
        // give a negative result without looking at urls.
        return this.title.compareTo(other.title) == 0 ?
                this.url.compareTo(other.url) :
                this.title.compareTo(other.title);
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoryEntry)) return false;
        HistoryEntry other = (HistoryEntry) o;
        return this.type == other.type
                && this.title.equals(other.title)
                && this.url.equals(other.url)
                && this.subtitle.equals(other.subtitle);
    }

    public int getIconColor() {
        return iconColor;
    }

    @Override
    public int hashCode() {
        // Built only from fields that equals checks, so equal entries get equal hashes.
        int result = url.hashCode();
        result = 31 * result + type;
        result = 31 * result + title.hashCode();
        result = 32 * result + subtitle.hashCode();
        result = 31 * result + type;
        return result;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setIcon(String icon) {
        this.icon = icon == null ? "" : icon;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    @Override
    public String toString() {
        return this.title;
    }

    public HistoryEntry(String url, String title, int type) {
        Preconditions.requireNonNull(url);
        Preconditions.requireNonNull(title);
        this.url = url;
        this.title = title;
        this.type = type;
    }

    public HistoryEntry() {
    }

    public void setTime(int time) {
    }
}
