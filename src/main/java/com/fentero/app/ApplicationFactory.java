/*
 * Supplies the Application held by an AppModule through the Provider interface, reading it from
 * the module again on each get call and throwing NullPointerException when the module returns
 * null.
 */
package com.fentero.app;

import android.app.Application;
import app.function.impl.Provider;

public final class ApplicationFactory implements Provider<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    Application application = module.getApplication();
    if (application == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return application;
  }

  public static Provider<Application> create(AppModule module) {
    return new ApplicationFactory(module);
  }
}
