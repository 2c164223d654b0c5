/*
 * Fills the injectable members of a TabDrawerFragment: it first applies the Fragment-level
 * injector, then sets the event bus from its supplier. Nothing is cached, so each accept call asks
 * the supplier again.
 */
package app.mediagallery;

import androidx.fragment.app.Fragment;

import core.data.bus.EventBus;

import app.function.Consumer;

import app.inject.Supplier;

public final class TabDrawerFragment_MembersInjector implements Consumer<TabDrawerFragment> {
    private final Consumer<Fragment> supertypeInjector;

    private final Supplier<EventBus> eventBusProvider;

    public TabDrawerFragment_MembersInjector(Consumer<Fragment> supertypeInjector2, Supplier<EventBus> eventBusProvider2) {
        this.supertypeInjector = supertypeInjector2;
        this.eventBusProvider = eventBusProvider2;
    }

    public static Consumer<TabDrawerFragment> create(Consumer<Fragment> supertypeInjector2, Supplier<EventBus> eventBusProvider2) {
        return new TabDrawerFragment_MembersInjector(supertypeInjector2, eventBusProvider2);
    }

    @Override
    public void accept(TabDrawerFragment instance) {
        // A null target fails at once with a message instead of inside a supertype injector.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members are filled first, and eventBus last.
        this.supertypeInjector.accept(instance);
        instance.eventBus = this.eventBusProvider.get();
    }
}
