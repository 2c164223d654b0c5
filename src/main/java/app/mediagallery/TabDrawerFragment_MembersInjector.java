package app.mediagallery;

import androidx.fragment.app.Fragment;

import com.fentero.messaging.bus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for TabDrawerFragment. The supertype's members are injected first, then
 * eventBus.
 */
public final class TabDrawerFragment_MembersInjector implements MembersInjector<TabDrawerFragment> {
    private final MembersInjector<Fragment> supertypeInjector;

    private final Provider<EventBus> eventBusProvider;

    public TabDrawerFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector2, Provider<EventBus> eventBusProvider2) {
        this.supertypeInjector = supertypeInjector2;
        this.eventBusProvider = eventBusProvider2;
    }

    public static MembersInjector<TabDrawerFragment> create(MembersInjector<Fragment> supertypeInjector2, Provider<EventBus> eventBusProvider2) {
        return new TabDrawerFragment_MembersInjector(supertypeInjector2, eventBusProvider2);
    }

    @Override
    public void injectMembers(TabDrawerFragment instance) {
        if (instance == null) {
            // A null instance is rejected before anything is injected.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        this.supertypeInjector.injectMembers(instance);
        // Fetches a value from the provider on every injection, not one cached here.
        instance.eventBus = this.eventBusProvider.get();
    }
}
