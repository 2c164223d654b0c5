/*
 * Sets the event bus on a BrowserTab built elsewhere, asking the supplier on every call, so the
 * supplier decides whether tabs share one bus.
 */
package app.browser;

import app.function.Consumer;
import app.inject.Supplier;
import core.data.bus.EventBus;

/**
 * Members injector of BrowserTab: hands each tab the app's event bus.
 */
public final class BrowserTabFactory implements Consumer<BrowserTab> {
    private final Supplier<EventBus> eventBusProvider;

    public BrowserTabFactory(Supplier<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }

    public static Consumer<BrowserTab> create(Supplier<EventBus> eventBusProvider) {
        return new BrowserTabFactory(eventBusProvider);
    }

    @Override
    public void accept(BrowserTab instance) {
        // Null input fails at once with a NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.eventBus = eventBusProvider.get();
    }
}
