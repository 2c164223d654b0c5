/*
 * Fills a DownloadView after construction: the supertype injector runs first, then the context
 * repository is taken from its supplier.
 */
package app.browser.download;

import app.function.Consumer;
import app.inject.Supplier;
import ui.ContextRepository;

/**
 * Members injector of DownloadView: the supertype's members first, then the context.
 */
public final class DownloadViewFactory implements Consumer<DownloadView> {
    private final Consumer<Object> superInjector;
    private final Supplier<ContextRepository> contextRepositoryProvider;

    public DownloadViewFactory(Consumer<Object> superInjector, Supplier<ContextRepository> contextRepositoryProvider) {
        this.superInjector = superInjector;
        this.contextRepositoryProvider = contextRepositoryProvider;
    }

    public static Consumer<DownloadView> create(Consumer<Object> superInjector, Supplier<ContextRepository> contextRepositoryProvider) {
        return new DownloadViewFactory(superInjector, contextRepositoryProvider);
    }

    @Override
    public void accept(DownloadView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Running the supertype injector first means a member both might set ends with the value
        // written in the next line.
        superInjector.accept(instance);
        // The supplier is asked on every call, so each view gets whatever instance it hands out.
        instance.contextRepository = contextRepositoryProvider.get();
    }
}
