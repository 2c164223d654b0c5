/*
 * Builds and holds the objects behind MemberInjector. AppComponentBuilder collects an AppModule,
 * build() checks it and calls the private constructor, and initialize creates the suppliers from
 * that module and then the member injectors that consume them. Each inject method passes its
 * argument to one stored Consumer, except injectRepository, injectMainView and injectDialog, which
 * pass it to Consumers.noOpConsumer(). Every field is assigned during construction, so the inject
 * methods need no further setup and can be called repeatedly.
 */
package app.bridge;

import android.app.Application;
import android.content.Context;

import app.browser.BrowserTabFactory;
import app.browser.download.DownloadView;
import app.browser.download.DownloadViewFactory;
import app.download.DownloadStartListener;
import app.history.HistoryDatabase;
import app.history.HistoryDatabaseFactory;
import app.mediagallery.TabDrawerFragment;
import app.mediagallery.TabDrawerFragment_MembersInjector;
import app.suggest.SuggestionAdapter;
import app.suggest.SuggestionAdapterFactory;
import com.fentero.app.ApplicationFactory;
import com.fentero.app.ContextFactory;
import com.fentero.app.DataManagerFactory;
import com.fentero.app.MyBrowserApp;
import com.fentero.app.MyBrowserAppMembersInjector;
import com.fentero.app.TabPresenter;
import com.fentero.app.TabPresenterMembersInjector;
import com.fentero.fastindianbrowser.AppMembersInjector;
import com.fentero.fastindianbrowser.InjectableApp;
import com.fentero.fastindianbrowser.main.MainActivityMembersInjector;
import com.fentero.fastindianbrowser.main.MainBaseActivity;
import com.fentero.fastindianbrowser.main.MainBrowserActivity;
import ui.ContextProviderFactory;
import ui.ContextRepository;
import app.function.Consumer;
import app.function.impl.Consumers;
import app.function.impl.DoubleCheck;
import app.function.impl.Provider;
import app.inject.Supplier;
import core.data.bus.EventBus;

public final class AppComponent implements MemberInjector
{

    /**
     * Suppliers shared by several injectors. Each is created once in initialize and handed to
     * every injector that needs it, so those injectors all hold the same supplier instance.
     */
    private Supplier<ContextRepository> contextRepositoryProvider;
    private Supplier<Context> contextProvider;

    private Supplier<Application> application;
    private Supplier<EventBus> dataManagerProvider;
    private Supplier<HistoryDatabase> historyDatabaseProvider;

    /**
     * Consumers returned by the create calls in initialize. Each of the seven forwarding inject
     * methods uses exactly one of them.
     */
    private Consumer<InjectableApp> injectableAppInjector;

    private Consumer<MyBrowserApp> appInjector;
    private Consumer<TabDrawerFragment> tabDrawerFragmentInjector;
    private Consumer<MainBrowserActivity> mainActivityInjector;
    private Consumer<TabPresenter> tabPresenterInjector;
    private Consumer<DownloadView> downloadViewInjector;
    private Consumer<SuggestionAdapter> suggestionAdapterInjector;

    /**
     * The caller must set appModule on the returned builder before calling build(), or build()
     * throws IllegalStateException.
     */
    public static AppComponentBuilder builder()
    {
        return new AppComponentBuilder();
    }

    @Override
    public void inject(SuggestionAdapter adapter) {
        suggestionAdapterInjector.accept(adapter);
    }

    @Override
    public void injectBrowserApp(MyBrowserApp app) {
        appInjector.accept(app);
    }

    @Override
    public void injectFragment(TabDrawerFragment fragment) {
        tabDrawerFragmentInjector.accept(fragment);
    }

    @Override
    public void injectMainPresenter(MainBrowserActivity activity) {
        mainActivityInjector.accept(activity);
    }

    @Override
    public void injectAppService(TabPresenter presenter) {
        tabPresenterInjector.accept(presenter);
    }

    @Override
    public void injectDownloadView(DownloadView view) {
        downloadViewInjector.accept(view);
    }

    @Override
    public void injectRepository(ContextRepository repository) {
        // No stored injector is used here; the repository goes to Consumers.noOpConsumer().
        // injectMainView and injectDialog follow the same pattern.
        Consumer<ContextRepository> noOpConsumer = Consumers.noOpConsumer();
        noOpConsumer.accept(repository);
    }

    @Override
    public void injectMainView(MainBaseActivity mainBaseActivity) {
        Consumer<MainBaseActivity> noOpConsumer = Consumers.noOpConsumer();

        noOpConsumer.accept(mainBaseActivity);
    }

    @Override
    public void injectActivity(InjectableApp instance) {
        injectableAppInjector.accept(instance);
    }

    @Override
    public void injectDialog(DownloadStartListener dialog) {
        Consumer<DownloadStartListener> noOpConsumer = Consumers.noOpConsumer();

        noOpConsumer.accept(dialog);
    }

    /**
     * Order matters because an unassigned field is still null when it is passed on.
     * contextProvider must precede historyDatabaseProvider and contextRepositoryProvider, and
     * dataManagerProvider must precede every injector that takes it.
     */
    private void initialize(final AppComponent.AppComponentBuilder builder) {
        dataManagerProvider = DataManagerFactory.create(builder.appModule);
        contextProvider = ContextFactory.create(builder.appModule);
        // Must stay above mainActivityInjector, injectableAppInjector and
        // suggestionAdapterInjector, which all receive this supplier.
        historyDatabaseProvider = DoubleCheck.of(HistoryDatabaseFactory.create(Consumers.noOpConsumer(), contextProvider));
        mainActivityInjector = MainActivityMembersInjector.create(Consumers.noOpConsumer(), dataManagerProvider, historyDatabaseProvider);
        tabDrawerFragmentInjector = TabDrawerFragment_MembersInjector.create(Consumers.noOpConsumer(), dataManagerProvider);
        BrowserTabFactory.create(dataManagerProvider);

        appInjector = MyBrowserAppMembersInjector.create(Consumers.noOpConsumer(), dataManagerProvider);

        contextRepositoryProvider = DoubleCheck.of(ContextProviderFactory.create(contextProvider));
        downloadViewInjector = DownloadViewFactory.create(Consumers.noOpConsumer(), contextRepositoryProvider);
        tabPresenterInjector = TabPresenterMembersInjector.create(dataManagerProvider);
        // Must come before injectableAppInjector. The cast is checked at run time and throws
        // ClassCastException if the created provider is not a Provider.
        application = ApplicationFactory.create(builder.appModule);
        injectableAppInjector = AppMembersInjector.create(historyDatabaseProvider, dataManagerProvider, (Provider) application);
        suggestionAdapterInjector = SuggestionAdapterFactory.create(Consumers.noOpConsumer(), historyDatabaseProvider);
    }

    /**
     * Private, so instances come only from AppComponentBuilder.build(), which ensures appModule is
     * non-null before initialize reads it.
     */
    private AppComponent(AppComponent.AppComponentBuilder builder) {
        initialize(builder);
    }

    public static final class AppComponentBuilder {
        /**
         * This field is public, so it can be set directly and skip the null check in appModule();
         * build() repeats the check and catches that path too.
         */
        public com.fentero.app.AppModule appModule;

        private AppComponentBuilder() {
        }

        /**
         * Throws NullPointerException at once on null and returns this for chaining. A second call
         * replaces the earlier module.
         */
        public AppComponent.AppComponentBuilder appModule(com.fentero.app.AppModule appModule) {
            if (appModule == null) {
                throw new NullPointerException("appModule");
            } else
                this.appModule = appModule;
            return this;
        }

        /**
         * Declared to return the interface, so callers reach only MemberInjector methods. Each
         * call creates a new AppComponent with newly created suppliers.
         */
        public MemberInjector build() {
            if (appModule == null) {
                throw new IllegalStateException("appModule must be set");
            }
            return new AppComponent(this);
        }
    }
}
