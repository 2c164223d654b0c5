package com.fentero.app;

import core.base.BaseApplication;
import core.data.bus.EventBus;

/**
 * Injects MyBrowserApp: BaseApplication's fields first, then dataManager from its provider.
 */
public final class MyBrowserAppMembersInjector implements g.a<MyBrowserApp> {
    private final g.a<BaseApplication> superInjector;
    private final i.a.a<EventBus> dataManagerProvider;

  public MyBrowserAppMembersInjector(
          g.a<BaseApplication> superInjector, i.a.a<EventBus> dataManagerProvider) {
    this.superInjector = superInjector;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public void b(MyBrowserApp instance) {
    // A null instance fails here, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are set before this class's own field.
    superInjector.b(instance);
    instance.dataManager = dataManagerProvider.get();
  }

  public static g.a<MyBrowserApp> create(
          g.a<BaseApplication> superInjector, i.a.a<EventBus> dataManagerProvider) {
    return new MyBrowserAppMembersInjector(superInjector, dataManagerProvider);
  }
}
