/*
 * Feeds parsed app-info responses into the shared AppInfoManager and checks when it counts as
 * inactive and which text its getters return.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoManagerTest {
    private final AppInfoManager manager = AppInfoManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    private void respond(String json) {
        // Gson parses leniently here, so the unquoted names and single-quoted values below are
        // accepted; null clears the response entirely.
        manager.setResponse(json == null ? null : new Gson().fromJson(json, AppResponse.class));
    }

    @Test
    public void theFirstAppDecidesAndNoAppsGiveEmptyTextAndInactive() {
        respond(null);
        assertTrue(manager.isInactive());
        // With no response every getter returns "" rather than null; otherwise the concatenation
        // would contain "null".
        assertEquals("", manager.getAppData() + manager.getAppLink() + manager.getShortDescription());
        respond("{}");
        assertTrue(manager.isInactive());
        assertEquals("", manager.getAppLink());
        // Only the first entry decides: a status 0 first makes the app inactive even though the
        // second entry has status 1.
        respond("{response:[{status:0},{status:1}]}");
        assertTrue(manager.isInactive());
        respond("{response:[{status:1,app_link:'L',app_data:'D',short_description:'S'}]}");
        assertFalse(manager.isInactive());
        assertEquals("LDS", manager.getAppLink() + manager.getAppData() + manager.getShortDescription());
    }
}
