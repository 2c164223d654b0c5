package com.fentero.fastindianbrowser.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import core.external.android.support.helper.ActivityHelper;

/**
 * Subclasses assign helper; until then it stays null, and onDestroy and onActivityResult check for
 * that before calling it.
 */
public class BaseActivity extends AppCompatActivity {
    ActivityHelper helper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (helper != null) {
            helper.release();
        }
        super.onDestroy();
    }

    /**
     * Returns -1 when no helper is set and -2 when canHandle() is false; handleUrl treats both as
     * "not handled".
     */
    public int checkHelperState() {
        if (helper == null) {
            return -1;
        } else if (canHandle()) {
            helper.prepare();
            // ends with a NullPointerException once the helper call returns
            throw null;
        }
        return -2;
    }

    /**
     * Always false here, so the prepare branch is reached only if a subclass overrides this.
     */
    public boolean canHandle() {
        return false;
    }

    public boolean handleUrl(String url) {
        // A stored true value keyed by the URL itself returns early, before any helper check.
        if (PreferenceHelper.readBoolean(this, url, false)) {
            return true;
        }
        switch (checkHelperState()) {
            case 0:
                helper.openUrl(url);
                // ends with a NullPointerException once the helper call returns
                throw null;
            case -1:
                return false;
            case -2:
            default:
                return false;
        }
    }

}
