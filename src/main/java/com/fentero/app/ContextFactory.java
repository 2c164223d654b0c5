/*
 * Supplies the application context of an AppModule through the Provider interface, asking the
 * module afresh on each get and throwing NullPointerException when it yields null.
 */
package com.fentero.app;

import android.content.Context;
import app.function.impl.Provider;

public final class ContextFactory implements Provider<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    Context context = module.getContext();
    if (context == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return context;
  }

  public static Provider<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
