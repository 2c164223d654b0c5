/*
 * Injects the activity's dependencies through the application component before calling the
 * superclass onCreate, so the injected fields are already set when the rest of onCreate runs.
 */
package com.fentero.fastindianbrowser.main;

import android.os.Bundle;

import com.fentero.app.MyBrowserApp;

public abstract class MainBaseActivity extends com.fentero.fastindianbrowser.base.BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyBrowserApp.getAppComponent().injectMainView(this);
        super.onCreate(savedInstanceState);
    }
}
