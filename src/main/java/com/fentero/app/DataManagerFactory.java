package com.fentero.app;

import core.data.bus.EventBus;

/**
 * Provider for the module's single EventBus; every get() returns the same instance.
 */
public final class DataManagerFactory implements g.b.a<EventBus> {
  private final AppModule module;

  public DataManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    EventBus dataManager = module.getDataManager();
    // Null is rejected because this value is declared non-null.
    if (dataManager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return dataManager;
  }

  public static g.b.a<EventBus> create(AppModule module) {
    return new DataManagerFactory(module);
  }
}
