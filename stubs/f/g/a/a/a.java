// Stand-in for the Dailymotion extractor library the app calls under the generated names
// f.g.a.a.*: fetches the given address on a background thread and reports success or failure.
package f.g.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {

    private String userAgent;

    /** Sets the User-Agent sent with the request. */
    public void g(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Fetches the url; the callback runs on the background thread. */
    public void c(final String url, final i_2 callback) {
        final String agent = userAgent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean fetched;
                try {
                    fetched = fetch(url, agent);
                } catch (IOException | RuntimeException e) {
                    fetched = false;
                }
                if (fetched) {
                    callback.u();
                } else {
                    callback.r();
                }
            }
        }, "dailymotion-extractor").start();
    }

    private static boolean fetch(String url, String agent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (agent != null) {
                connection.setRequestProperty("User-Agent", agent);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return false;
            }
            try (InputStream body = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                while (body.read(buffer) != -1) {
                    // read the page to the end
                }
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }
}
