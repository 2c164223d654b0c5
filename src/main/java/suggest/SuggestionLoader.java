/*
 * Fetches a suggestion response over HTTPS into the app cache directory and hands the entries
 * parsed from it to a listener. load URL-encodes the query with the subclass charset and calls
 * downloadToCache. That method reuses a cache file less than a day old, returns the file as it is
 * when offline, and otherwise downloads, gunzips and writes it. The subclass's parse then fills a
 * list from that file, and deliver passes the list to the listener once whichever way opening and
 * parsing end, so the list may be empty or only partly filled.
 */
package suggest;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.bridge.ListLoadCallback;
import app.history.HistoryEntry;
import ui.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParserException;

abstract class SuggestionLoader {

    /**
     * One day in milliseconds, 86,400,000; a cache file modified more recently than this is reused
     * without a request.
     */
    private final static long maxCacheAge = TimeUnit.DAYS.toMillis(1);
    /**
     * Static, so it is shared by every loader; getLanguage sets it to "en" on first use.
     */
    private static String language;
    /**
     * load overwrites this with its URL-encoded form before the URL is built.
     */
    private String query;
    private final Application application;
    private final ListLoadCallback listener;

    SuggestionLoader(final String query, final Application application, final ListLoadCallback listener) {
        this.query = query;
        this.listener = listener;
        this.application = application;
    }

    /**
     * Returns the cache file whether or not it exists or was refreshed; load checks existence
     * itself.
     */
    private File downloadToCache(final String query, final String language, final Application application) {
        final String url = buildUrl(query, language);
        // Named after the URL's hashCode, so repeating the same query and language maps to the
        // same file.
        final File cacheFile = new File(application.getCacheDir(), url.hashCode() + ".sgg");

        // a cached result younger than a day is reused; offline the cached file is returned as is
        if (System.currentTimeMillis() - maxCacheAge < cacheFile.lastModified() || !isOnline(application)) {
            return cacheFile;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            final HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Accept-Charset", getCharset());
            connection.connect();

            // A status outside 200–299 leaves any earlier cache file untouched and returns it,
            // fresh, stale or absent.
            if (connection.getResponseCode() >= 300 || connection.getResponseCode() < 200) {
                connection.disconnect();
                return cacheFile;
            }
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                // Gzip was requested above, so the body is read as gzip; a body without a gzip
                // header fails here and goes to the catch.
                inputStream = new GZIPInputStream(inputStream);
                outputStream = new FileOutputStream(cacheFile);
                int next;
                // Copies one byte at a time until end of stream.
                while ((next = inputStream.read()) != -1) {
                    outputStream.write(next);
                }
                outputStream.flush();
            }
            connection.disconnect();
            // Restamps the file so the one-day check counts from this download.
            cacheFile.setLastModified(System.currentTimeMillis());
        } catch (final Exception ignored) {
            // A copy cut short leaves no cache file, so the next load fetches again.
            if (outputStream != null) {
                cacheFile.delete();
            }
        } finally {
            // Runs on every exit, including the early return, where both streams are still null.
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(outputStream);
        }
        return cacheFile;
    }

    /**
     * Used both to URL-encode the query and as the Accept-Charset header.
     */
    public abstract String getCharset();

    /**
     * When called from load, the query is already URL-encoded.
     */
    public abstract String buildUrl(String query, String language);

    /**
     * Null when there is no ConnectivityManager; getActiveNetworkInfo may also return null when no
     * network is active.
     */
    private static NetworkInfo getNetworkInfo(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Falls back to "en" when the value is unset or empty.
     */
    private static synchronized String getLanguage() {
        if (language == null) {
            language = "en";
        }
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        return language;
    }

    /**
     * False when there is no connectivity service or active network, which makes downloadToCache
     * return the cache file as it is.
     */
    private static boolean isOnline(final Context context) {
        final NetworkInfo networkInfo = getNetworkInfo(context);

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Adds entries to the list in place; load catches any exception, and entries added before it
     * are still delivered.
     */
    public abstract void parse(final FileInputStream file, final List<HistoryEntry> list
    ) throws IOException, XmlPullParserException;

    private void deliver(final List<HistoryEntry> list) {
        listener.onListLoaded(list);
    }

    /**
     * Does network and file I/O synchronously on the calling thread.
     */
    public void load() {
        FileInputStream file = null;
        final List<HistoryEntry> list = new ArrayList<>(5);
        try {
            // With an unsupported charset the query stays unencoded.
            query = URLEncoder.encode(query, getCharset());
        } catch (final UnsupportedEncodingException ignored) {
        }

        final File cacheFile = downloadToCache(query, getLanguage(), application);
        // A missing file (nothing fetched yet, offline, bad status, or deleted after a failed
        // copy) yields an empty list.
        if (!cacheFile.exists()) {
            deliver(list);
            return;
        }

        try {
            file = new FileInputStream(cacheFile);
        } catch (final Exception ignored) {
            deliver(list);
            AppUtils.closeQuietly(file);
            return;
        }

        try {
            parse(file, list);
            AppUtils.closeQuietly(file);
            deliver(list);
        } catch (final Exception ignored) {
            deliver(list);
            AppUtils.closeQuietly(file);
        }
    }
}
