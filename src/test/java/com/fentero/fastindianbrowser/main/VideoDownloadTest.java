/*
 * Drives the browser's video download flow end to end inside Robolectric, against a LocalServer.
 * The server serves a clip that pauses halfway, sized probes that send headers only, a Vimeo-style
 * JSON config and a Dailymotion page. serve opens a page in a real MyMainActivity tab. Each test
 * then feeds page and resource events straight into that tab's WebViewClient instead of loading
 * anything. The shared rest latch holds back the clip's second half until a test releases it. stop
 * restores the proxy selector and every system property a test changed, so no test leaks state
 * into the next.
 */
package com.fentero.fastindianbrowser.main;

import static app.download.LocalServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.fentero.fastindianbrowser.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.*;

import app.download.LocalServer;
import app.util.FileRenamer;
import download.manager.arc.DownloadManager.ui.activity.AppListActivity;

/** A video found on a page, chosen, named and downloaded from the download list. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 300 KiB (307,200 bytes), filled in serve from a fixed seed so every run serves and compares
     * the same content.
     */
    private final byte[] video = new byte[300 * 1024];
    /**
     * Released once, by the test or by stop, to let a /clip.mp4 response that has already sent its
     * first 100 KiB send the remainder.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    /**
     * User-Agent headers of requests to the Dailymotion path; they are written on server threads,
     * hence the copy-on-write list.
     */
    private final List<String> agents = new CopyOnWriteArrayList<>();
    private final ProxySelector proxies = ProxySelector.getDefault();
    /**
     * Previous value of each system property changed through set, null where it was unset,
     * replayed by stop.
     */
    private final Map<String, String> properties = new HashMap<>();
    private LocalServer server;
    private MyMainActivity main;
    private WebView web;

    @Before
    public void serve() throws Exception {
        new Random(1).nextBytes(video);
        server = new LocalServer();
        server.on("/clip.mp4", exchange -> { // half, then the rest once the test lets it go; Range resumes
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The offset is every digit of the Range header, so "bytes=102400-" gives 102400;
            // without the header the response starts at 0 with status 200.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            // The content length is what remains from the offset: 307,200 for a full request,
            // 204,800 when resuming at 102,400.
            exchange.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    // A full request writes 102,400 bytes and flushes them so the client sees
                    // them, then blocks on rest for at most 20 seconds; from is reassigned here,
                    // so the final write sends byte 102,400 to the end.
                    out.write(video, 0, from = 100 * 1024);
                    out.flush();
                    rest.await(20, TimeUnit.SECONDS);
                }
                out.write(video, from, video.length - from);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // headers only: the probe reads no body
        server.on("/len/", exchange -> {
            // A path like /len/209715/video-mp4 splits into "", len, 209715 and video-mp4, which
            // gives a declared length of 209,715 and the type video/mp4.
            String[] parts = exchange.getRequestURI().getPath().split("/");
            exchange.getResponseHeaders().set("Content-Type", parts[3].replace('-', '/'));
            exchange.sendResponseHeaders(200, Long.parseLong(parts[2]));
            exchange.close();
        });
        // Two progressive streams, 360p then 1080p, both pointing back at this server; the Vimeo
        // test expects them listed in the reverse order.
        server.on("/vimeo.com/", exchange -> send(exchange, 200, "application/json",
                ("{\"request\":{\"files\":{\"progressive\":[{\"quality\":\"360p\",\"url\":\"" + server.url("/v360")
                        + "\"},{\"quality\":\"1080p\",\"url\":\"" + server.url("/v1080") + "\"}]}}}").getBytes()));
        server.on("/dailymotion.com/", exchange -> {
            // Records the user agent the app presents when it fetches the page; the body is an
            // empty page.
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            send(exchange, 200, "text/html", "<html></html>".getBytes());
        });
        // Starts the app, submits the test page address through the search bar and idles the main
        // looper, so the tab exists before its WebView is taken.
        main = AppStartTest.startApp();
        EditText bar = main.findViewById(R.id.searchBar2);
        bar.setText(server.url("/watch"));
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        web = main.tabManager.getCurrentTab().getWebView();
    }

    @After
    public void stop() {
        // Releases a /clip.mp4 handler still blocked on rest, so the server can stop without
        // waiting out the 20 second timeout.
        rest.countDown();
        server.stop();
        ProxySelector.setDefault(proxies);
        properties.forEach((key, value) -> {
            // A null saved value means the property did not exist before, so it is cleared rather
            // than set.
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        });
    }

    @Test
    public void videoOnAPageIsChosenNamedAndDownloaded() throws Exception {
        // Robolectric's WebView loads nothing, so the page start and the video resource request
        // are handed to the tab's client directly.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.url("/watch"), null);
        shadowOf(web).getWebViewClient().onLoadResource(web, server.url("/clip.mp4"));
        ImageView button = main.findViewById(R.id.bar_download);
        // The download button turns red, as isRed checks, once the resource has been probed and
        // accepted.
        until(() -> isRed(button));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The first item of the popup's grid is the detected clip; choosing it opens a naming
        // dialog, whose text field is then set to My clip.
        GridView grid = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_grid);
        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("My clip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the download list activity; it is built from the intent
        // main started, so it receives the same extras.
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, AppStartTest.nextStarted(main)).setup().get();
        runService();
        ListView rows = list.findViewById(R.id.listView);
        // The new download is the last row.
        int last = rows.getCount() - 1;
        until(() -> "Downloading".equals(status(rows, last)));
        // Tapping the row's download image while the first 100 KiB are still held back pauses the
        // download; only after that does rest let the first response finish.
        row(rows, last).findViewById(R.id.item_img_download).performClick();
        runService();
        rest.countDown();
        until(() -> "Pause".equals(status(rows, last)));
        // Resuming asks /clip.mp4 again; when a Range header is sent, the handler answers 206 with
        // the remaining bytes.
        row(rows, last).findViewById(R.id.item_img_download).performClick();
        runService();
        until(() -> "Complete".equals(status(rows, last)));
        // The saved file must equal all 307,200 bytes; its name comes from the dialog text, with
        // the space replaced by an underscore and .mp4 added.
        assertArrayEquals(video, Files.readAllBytes(new File(FileRenamer.downloadPath, "My_clip.mp4").toPath()));
    }

    /** Video content type and at least 0.2 MB (209,716 bytes); other resources leave the list empty. */
    @Test
    public void onlyVideoResourcesOfAtLeastTwoTenthsOfAMegabyteAreOffered() throws Exception {
        // 209,715 bytes is just under 0.2 × 1,048,576 = 209,715.2, so this video is refused; the
        // 5,000,000-byte PNG is refused for its type.
        shadowOf(web).getWebViewClient().onLoadResource(web, server.url("/len/209715/video-mp4"));
        shadowOf(web).getWebViewClient().onLoadResource(web, server.url("/len/5000000/image-png"));
        // An empty list cannot be waited for, so the probes get a fixed second before the check.
        Thread.sleep(1000);
        assertTrue(main.videoList.isEmpty());
        shadowOf(web).getWebViewClient().onLoadResource(web, server.url("/len/209716/video-mp4"));
        until(() -> isRed(main.findViewById(R.id.bar_download)));
        // The entry's value is its size text: 209,716 bytes shows as 0.2 MB.
        assertEquals("0.2 MB", main.videoList.get(0).getValue());
    }

    @Test
    public void vimeoPageListsItsStreamsByQuality() throws Exception {
        // Only the page start is delivered; the entries must come from the JSON this server
        // returns under /vimeo.com/.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.url("/vimeo.com/42"), null);
        until(() -> isRed(main.findViewById(R.id.bar_download)));
        // Entry 0 is 1080p although the JSON lists 360p first, and each entry's key is its stream
        // URL.
        assertEquals("1080p", main.videoList.get(0).getValue());
        assertEquals(server.url("/v360"), main.videoList.get(1).getKey());
    }

    /** The Dailymotion page asks the links service: out of reach, help; reached (a local proxy, TLS with a test certificate), its streams. */
    @Test
    public void dailymotionPageListsTheLinksServiceStreamsOrFallsBackToHelp() throws Exception {
        // createTempFile only reserves a unique name; the empty file is deleted so that keytool
        // creates the PKCS12 keystore itself.
        File store = File.createTempFile("keys", ".p12");
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-dname", "CN=www.saveoffline.com", "-ext", "SAN=dns:www.saveoffline.com",
                "-keystore", store.getPath(), "-storepass", "secret").start().waitFor();
        store.deleteOnExit();
        set("javax.net.ssl.trustStore", store.getPath());
        set("javax.net.ssl.trustStorePassword", "secret");
        // The same keystore supplies the key material for the fake server's TLS context, so client
        // trust and server identity rest on one certificate.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(KeyStore.getInstance(store, "secret".toCharArray()), "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Listens on an ephemeral loopback port with a backlog of one; the 20 second accept
        // timeout ends the thread if the app never connects.
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        proxy.setSoTimeout(20000);
        List<String> asked = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            // Accepts a single connection and acts as an HTTPS proxy: it reads the CONNECT head,
            // confirms the tunnel, then runs the TLS server handshake over the same socket.
            try (ServerSocket listener = proxy; Socket tunnel = listener.accept()) {
                asked.add(head(tunnel));
                tunnel.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                // The null host and port 0 do no harm because the socket is wrapped in server
                // mode; autoClose true closes the tunnel together with the TLS socket.
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(tunnel, null, 0, true);
                secure.setUseClientMode(false);
                // Records the request line sent inside the tunnel, then answers with two streams,
                // hd at 720p and sd at 360p, and closes.
                asked.add(head(secure));
                byte[] body = ("{\"title\":\"\",\"urls\":[{\"id\":\"" + server.url("/hd.mp4") + "\",\"label\":\"720p\",\"size\":\"9 MB\"},"
                        + "{\"id\":\"" + server.url("/sd.mp4") + "\",\"label\":\"360p\",\"size\":\"3 MB\"}]}").getBytes();
                secure.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
                secure.getOutputStream().write(body);
                secure.close();
            } catch (Throwable e) { // the app's handler would end the JVM
                asked.add(e.toString());
            }
        }).start();
        // Port 1 on the loopback address is expected to refuse, so the first attempt fails; the
        // array lets the anonymous selector see the later change.
        int[] port = {1}; // closed first
        // Only https URIs go through the proxy; plain http to the local server stays direct.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("https".equals(uri.getScheme())
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port[0])) : Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        shadowOf(web).getWebViewClient().onPageStarted(web, server.url("/dailymotion.com/video/x7"), null);
        // Opening the page makes the app fetch it once, and the recorded agent must be a desktop
        // Macintosh browser string.
        until(() -> agents.size() == 1);
        assertTrue(agents.get(0).startsWith("Mozilla/5.0 (Macintosh"));
        View button = main.findViewById(R.id.bar_download);
        // The first tap shows a progress dialog; once the proxy refuses, that dialog must close
        // and an AlertDialog take its place.
        button.performClick();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting instanceof f.e.a.b.a);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(connecting.isShowing());
        // The proxy is now reachable, so a second tap must list the streams.
        port[0] = proxy.getLocalPort();
        button.performClick();
        until(() -> shadowOf(app).getLatestPopupWindow() != null);
        // Exactly these two lines show that a single tunnel was opened and that the service was
        // asked for the URL-encoded page address under /process/.
        assertEquals(Arrays.asList("CONNECT www.saveoffline.com:443 HTTP/1.1",
                "GET /process/?url=" + Uri.encode(server.url("/dailymotion.com/video/x7")) + " HTTP/1.1"), asked);
        GridView grid = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_grid);
        List<CharSequence> labels = new ArrayList<>();
        // Each label is read by building the grid's row views through its adapter, in list order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.pop_menu_title)).getText());
        }
        assertEquals("[720p, 360p]", labels.toString());
        // Choosing 360p opens the naming dialog, prefilled with the last path segment of that
        // stream's URL.
        grid.performItemClick(null, 1, 1);
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("sd.mp4", find(naming.getWindow().getDecorView(), EditText.class).getText().toString());
    }

    private void set(String key, String value) {
        // System.setProperty returns the previous value, or null when there was none, and stop
        // uses it to restore the property.
        properties.put(key, System.setProperty(key, value));
    }

    private static String head(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // Returns the request line after reading through the blank line that ends the headers. On
        // the raw tunnel the reader's buffer takes in no handshake bytes, because the client sends
        // nothing more until the proxy replies.
        String first = in.readLine();
        for (String line = first; !line.isEmpty(); line = in.readLine()) {
        }
        return first;
    }

    private static boolean isRed(ImageView button) {
        // Relies on PorterDuffColorFilter's value equality: the button counts as red only with a
        // red SRC_ATOP filter.
        return new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP).equals(button.getColorFilter());
    }

    /**
     * A depth-first search that checks the view itself before its children and returns the first
     * match in child order, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
