/*
 * Copies values from three suppliers into the package-private fields of an InjectableApp. The
 * suppliers are handed in once, through the constructor or create. Each accept call asks every
 * supplier again, so whether instances are shared depends on the suppliers themselves. Fields are
 * set in order: history database, event bus, application.
 */
package com.fentero.fastindianbrowser;

import android.app.Application;

import app.function.Consumer;
import app.function.impl.Provider;
import app.history.HistoryDatabase;
import app.inject.Supplier;
import core.data.bus.EventBus;

/**
 * Fills the injected fields of the tab list: the history database, the event bus and the
 * application.
 */
public final class AppMembersInjector implements Consumer<InjectableApp> {
    private final Supplier<HistoryDatabase> historyDatabaseProvider;
    private final Supplier<EventBus> eventBusProvider;
    private final Provider<Application> applicationProvider;

    public AppMembersInjector(Supplier<HistoryDatabase> historyDatabaseProvider,
            Supplier<EventBus> eventBusProvider, Provider<Application> applicationProvider) {
        this.historyDatabaseProvider = historyDatabaseProvider;
        this.eventBusProvider = eventBusProvider;
        this.applicationProvider = applicationProvider;
    }

    public static Consumer<InjectableApp> create(Supplier<HistoryDatabase> historyDatabaseProvider,
            Supplier<EventBus> eventBusProvider, Provider<Application> applicationProvider) {
        return new AppMembersInjector(historyDatabaseProvider, eventBusProvider, applicationProvider);
    }

    @Override
    public void accept(InjectableApp instance) {
        // Null is rejected up front with a message naming the cause, instead of failing on the
        // first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // These writes reach InjectableApp's fields only because both classes share a package and
        // the fields are not private.
        instance.historyDatabase = historyDatabaseProvider.get();
        instance.eventBus = eventBusProvider.get();
        instance.application = applicationProvider.get();
    }
}
