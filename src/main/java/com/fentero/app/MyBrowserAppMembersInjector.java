/*
 * Fills MyBrowserApp's injected members. accept rejects a null instance, runs the BaseApplication
 * injector first so inherited members are set, and then assigns dataManager from the supplier. The
 * static create method only wraps the constructor.
 */
package com.fentero.app;

import core.base.BaseApplication;
import core.data.bus.EventBus;
import app.function.Consumer;
import app.inject.Supplier;

public final class MyBrowserAppMembersInjector implements Consumer<MyBrowserApp> {
    private final Consumer<BaseApplication> superInjector;
    private final Supplier<EventBus> dataManagerProvider;

  public MyBrowserAppMembersInjector(
          Consumer<BaseApplication> superInjector, Supplier<EventBus> dataManagerProvider) {
    this.superInjector = superInjector;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public void accept(MyBrowserApp instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.accept(instance);
    // The supplier is queried on every accept, so whatever instance it returns at that moment is
    // stored.
    instance.dataManager = dataManagerProvider.get();
  }

  public static Consumer<MyBrowserApp> create(
          Consumer<BaseApplication> superInjector, Supplier<EventBus> dataManagerProvider) {
    return new MyBrowserAppMembersInjector(superInjector, dataManagerProvider);
  }
}
