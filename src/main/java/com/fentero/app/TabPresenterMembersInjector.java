package com.fentero.app;

import core.data.bus.EventBus;

/**
 * Sets TabPresenter.dataManager from its provider; unlike the app injector, there are no
 * superclass fields to inject.
 */
public final class TabPresenterMembersInjector implements g.a<TabPresenter> {
    private final i.a.a<EventBus> dataManagerProvider;

  public TabPresenterMembersInjector( i.a.a<EventBus> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public void b(TabPresenter instance) {
    // A null instance fails here, before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = dataManagerProvider.get();
  }

  public static g.a<TabPresenter> create( i.a.a<EventBus> dataManagerProvider) {
    return new TabPresenterMembersInjector(dataManagerProvider);
  }
}
