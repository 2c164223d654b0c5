/*
 * Sets the injected fields of a MainBrowserActivity. accept first runs the injector for the
 * MainBaseActivity part, then assigns the event bus and the history database from their suppliers.
 * create is a static factory that takes the same arguments as the constructor. Each accept call
 * asks the suppliers for a value again, so whether activities share one instance depends on the
 * suppliers.
 */
package com.fentero.fastindianbrowser.main;

import app.history.HistoryDatabase;
import core.data.bus.EventBus;
import app.function.Consumer;
import app.inject.Supplier;

public final class MainActivityMembersInjector implements Consumer<MainBrowserActivity> {

    private final Consumer<MainBaseActivity> superInjector;
    private final Supplier<EventBus> eventBusProvider;
    private final Supplier<HistoryDatabase> historyDatabaseProvider;

    public MainActivityMembersInjector(
            Consumer<MainBaseActivity> superInjector,
            Supplier<EventBus> eventBusProvider,
            Supplier<HistoryDatabase> historyDatabaseProvider) {
        this.superInjector = superInjector;
        this.eventBusProvider = eventBusProvider;
        this.historyDatabaseProvider = historyDatabaseProvider;
    }

    public static Consumer<MainBrowserActivity> create(
            Consumer<MainBaseActivity> superInjector,
            Supplier<EventBus> eventBusProvider,
            Supplier<HistoryDatabase> historyDatabaseProvider) {
        return new MainActivityMembersInjector(
                superInjector, eventBusProvider, historyDatabaseProvider);
    }

    @Override
    public void accept(MainBrowserActivity instance) {
        // A null target fails at once with a clear message, before any injector or supplier is
        // called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype fields are filled first, then this type's two fields; the supertype injector
        // cannot overwrite them afterwards.
        superInjector.accept(instance);
        instance.eventRegistry = eventBusProvider.get();
        instance.historyDatabase = historyDatabaseProvider.get();
    }
}
