/*
 * Wraps a suggestion text, the second constructor argument, for display; the other three arguments
 * are not kept.
 */
package app.history;

import model.ListItem;

public class SearchSuggestion extends ListItem {
    private String text;

    public SearchSuggestion(String str, String str2, String str3, int i) {
        this.text = str2;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
