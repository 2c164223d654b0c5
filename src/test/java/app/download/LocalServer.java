/*
 * Runs a JDK HttpServer on the loopback interface for the download and update tests. It also holds
 * the helpers those tests share: sending a response, waiting on the main looper, starting the
 * download service and reading list rows. Tests register handlers with on(), build addresses with
 * url(), and stop the server in their teardown.
 */
package app.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentero.fastindianbrowser.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import download.manager.arc.DownloadManager.service.DownloadService;

import static org.robolectric.Shadows.shadowOf;

/** The remote server of the download and update tests, on 127.0.0.1, and what they share. */
public class LocalServer {
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread per request, so a handler that blocks, such as /slow in DownloadListTest,
        // doesn't hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void on(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The declared length comes from the body, and closing the stream in try-with-resources
        // ends the exchange.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Idles the main looper until the condition holds (background threads do the work). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with 50 ms sleeps give about 10 s before the wait fails.
        for (int i = 0; i < 200; i++) {
            // Idling runs work that background threads posted to the main thread, which the
            // condition often depends on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Plays Android's part: runs the service intent the app started last. */
    public static void runService() {
        // Takes the pending started-service intent off Robolectric's queue, creates the service
        // and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    public static View row(ListView rows, int position) {
        // getChildAt counts only laid-out children, so the adapter position is offset by the first
        // visible one; a row that is off screen gives null.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    /** The status a download list row shows, null while the row is not laid out. */
    public static String status(ListView rows, int position) {
        View row = row(rows, position);
        return row == null ? null : ((TextView) row.findViewById(R.id.tvStatus)).getText().toString();
    }

    public void stop() {
        server.stop(0);
    }
}
