/*
 * Injects TabPresenter's dataManager field from a supplier. accept throws NullPointerException for
 * a null instance, and, unlike the MyBrowserApp injector, it runs no superclass injector first.
 */
package com.fentero.app;

import core.data.bus.EventBus;
import app.function.Consumer;
import app.inject.Supplier;

public final class TabPresenterMembersInjector implements Consumer<TabPresenter> {
    private final Supplier<EventBus> dataManagerProvider;

  public TabPresenterMembersInjector( Supplier<EventBus> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public void accept(TabPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = dataManagerProvider.get();
  }

  public static Consumer<TabPresenter> create( Supplier<EventBus> dataManagerProvider) {
    return new TabPresenterMembersInjector(dataManagerProvider);
  }
}
