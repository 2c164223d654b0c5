/*
 * Supplies an AppModule's EventBus through the Provider interface; since the module creates its
 * bus once, repeated get calls return the same bus, and a null one throws NullPointerException.
 */
package com.fentero.app;

import core.data.bus.EventBus;
import app.function.impl.Provider;

public final class DataManagerFactory implements Provider<EventBus> {
  private final AppModule module;

  public DataManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    EventBus dataManager = module.getDataManager();
    if (dataManager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return dataManager;
  }

  public static Provider<EventBus> create(AppModule module) {
    return new DataManagerFactory(module);
  }
}
