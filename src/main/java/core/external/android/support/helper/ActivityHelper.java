/*
 * Hooks for activity results, opening URLs, and preparing and releasing the helper.
 */
package core.external.android.support.helper;

import android.content.Intent;

/**
 * Optional helper a BaseActivity subclass may assign to handle URLs and activity results.
 */
public interface ActivityHelper {
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    void prepare();

    void openUrl(String url);
}
