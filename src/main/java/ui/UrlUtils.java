/*
 * Decides whether typed text is an address or a search query and builds the URL to load.
 */
package ui;

import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns what the user typed into the address to load.
 */
public final class UrlUtils {

    /**
     * An address is loaded as it is (given "http://" when it has no scheme); other text is
     * searched with searchUrl, whose "%s" takes the encoded query. Without canBeSearch, text is
     * always treated as an address.
     */
    public static String buildUrl(String query, boolean canBeSearch, String searchUrl) {
        String text = query.trim();
        if (text.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$") || text.startsWith("about:")) {
            return text;
        }
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches() || !canBeSearch) {
            return "http://" + text;
        }
        try {
            // URLEncoder turns spaces into "+", so "cats dogs" fills "%s" with "cats+dogs". UTF-8
            // is always supported, so the catch branch only satisfies the checked exception.
            return String.format(searchUrl, URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return String.format(searchUrl, text);
        }
    }

    /**
     * Pages of the browser itself, which have no address to show.
     */
    public static boolean isSpecialUrl(String url) {
        return url == null || url.isEmpty() || url.startsWith("about:");
    }
}
