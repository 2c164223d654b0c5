/*
 * Builds the suggestion URL from a string resource, the language and the query, and reads up to
 * ten suggestions from the cached XML. parse walks pull-parser events and turns the data attribute
 * of each suggestion start tag into a HistoryEntry that carries the search icon, with the same
 * value in both of its string arguments.
 */
package suggest;

import android.app.Application;

import com.fentero.fastindianbrowser.R;

import app.bridge.ListLoadCallback;
import app.history.HistoryEntry;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class XmlSuggestionLoader extends SuggestionLoader {
    /**
     * Created once and shared by every instance; setInput resets it for each parse.
     */
    private static XmlPullParser parser;
    private final String endPoint;

    XmlSuggestionLoader(String query, Application application, ListLoadCallback listener) {
        super(query, application, listener);
        endPoint = application.getString(R.string.suggestion);
    }

    private static synchronized XmlPullParser getParser() throws XmlPullParserException {
        if (parser == null)
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
        }
        return parser;
    }

    @Override
    public String buildUrl(String query, String language) {
        // With query "new york" encoded as "new+york" and language "en", the result is endPoint +
        // "en&q=new+york", so the resource must end where the language value goes.
        return endPoint + language + "&q=" + query;
    }

    @Override
    public void parse(FileInputStream file, List<HistoryEntry> list) throws IOException, XmlPullParserException {
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(file);
        final XmlPullParser parser = getParser();
        // Decoded as ISO-8859-1, matching getCharset, which is sent as Accept-Charset.
        parser.setInput(bufferedInputStream, "ISO-8859-1");
        int counter = 0;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "suggestion".equals(parser.getName())) {
                // getAttributeValue returns null when the attribute is missing, and such an entry
                // is still added.
                final String value = parser.getAttributeValue(null, "data");
                list.add(new HistoryEntry(value, value, R.drawable.ic_search));
                // The pre-increment stops the loop right after the tenth entry is added.
                if (++counter >= 10) {
                    break;
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public String getCharset() {
        return "ISO-8859-1";
    }
}
