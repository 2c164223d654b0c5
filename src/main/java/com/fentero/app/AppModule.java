/*
 * Holds the application instance and one EventBus created with the module, exposing both, plus the
 * application context, to the factory classes that supply them.
 */
package com.fentero.app;

import android.app.Application;
import android.content.Context;

import core.data.bus.EventBus;

public class AppModule {

  private final MyBrowserApp application;
  /**
   * Created once per module, so every caller of getDataManager on the same module gets this same
   * bus.
   */
  private final EventBus dataManager = new EventBus();

  public AppModule(MyBrowserApp application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }

  public EventBus getDataManager() {
    return dataManager;
  }

  public Context getContext () {
    return application.getApplicationContext();
  }

}
