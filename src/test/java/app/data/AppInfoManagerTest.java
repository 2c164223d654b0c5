package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.fentero.fastindianbrowser.base.PreferenceHelper;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoManagerTest {
    private final AppInfoManager manager = AppInfoManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    private void respond(String json) {
        manager.setResponse(json == null ? null : new Gson().fromJson(json, AppResponse.class));
    }

    @Test
    public void theFirstAppDecidesAndNoAppsGiveEmptyTextAndInactive() {
        respond(null);
        assertTrue(manager.isInactive());
        assertEquals("", manager.getAppData() + manager.getAppLink() + manager.getShortDescription());
        respond("{}");
        assertTrue(manager.isInactive());
        assertEquals("", manager.getAppLink());
        respond("{response:[{status:0},{status:1}]}");
        assertTrue(manager.isInactive());
        respond("{response:[{status:1,app_link:'L',app_data:'D',short_description:'S'}]}");
        assertFalse(manager.isInactive());
        assertEquals("LDS", manager.getAppLink() + manager.getAppData() + manager.getShortDescription());
    }

    @Test
    public void updateIsDueWhenTheElapsedHoursReachTheIntervalCappedAt12() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        PreferenceHelper.putString(context, "app_info_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        manager.setReferrer("info");
        assertEquals("[start]", checkUpdate(11, 12));
        assertEquals("[result, start]", checkUpdate(12, 48));
        server.stop(0);
    }

    private String checkUpdate(int hoursAgo, int interval) throws InterruptedException {
        PreferenceHelper.putLong(context, "arc_last_upd", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hoursAgo));
        List<String> events = new CopyOnWriteArrayList<>();
        manager.checkUpdate(context, new AppDataLoader.Callback() {
            public void onResult(Object data, boolean success) { events.add("result"); }
            public void onError(boolean success) { events.add("error"); }
            public void onStart() { events.add("start"); }
        }, interval);
        for (int i = 0; i < 100 && !events.contains("start"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return events.toString();
    }
}
