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

/**
 * Holds providers and injectors built once in initialize(). Each inject method hands its target to
 * the matching injector. Only AppComponentBuilder can create it, since the constructor is private.
 */
public final class AppComponent implements MemberInjector
{

    private i.a.a<ContextRepository> contextRepositoryProvider;
    private i.a.a<Context> contextProvider;

    private i.a.a<Application> application;
    private i.a.a<f.k.a.b_2> dataManagerProvider;
    private i.a.a<HistoryDatabase> historyDatabaseProvider;

    private g.a<InjectableApp> injectableAppInjector;

    private g.a<MyBrowserApp> appInjector;
    private g.a<TabDrawerFragment> tabDrawerFragmentInjector;
    private g.a<MainBrowserActivity> mainActivityInjector;
    private g.a<TabPresenter> tabPresenterInjector;
    private g.a<DownloadView> downloadViewInjector;
    private g.a<SuggestionAdapter> suggestionAdapterInjector;

    public static AppComponentBuilder builder()
    {
        return new AppComponentBuilder();
    }

    @Override
    public void inject(SuggestionAdapter adapter) {
        suggestionAdapterInjector.b(adapter);
    }

    @Override
    public void injectBrowserApp(MyBrowserApp app) {
        appInjector.b(app);
    }

    @Override
    public void injectFragment(TabDrawerFragment fragment) {
        tabDrawerFragmentInjector.b(fragment);
    }

    @Override
    public void injectMainPresenter(MainBrowserActivity activity) {
        mainActivityInjector.b(activity);
    }

    @Override
    public void injectAppService(TabPresenter presenter) {
        tabPresenterInjector.b(presenter);
    }

    @Override
    public void injectDownloadView(DownloadView view) {
        downloadViewInjector.b(view);
    }

    @Override
    public void injectRepository(ContextRepository repository) {
        // No field keeps an injector for ContextRepository, so one is fetched on each call.
        g.a<ContextRepository> noOpConsumer = g.b.b_2.a();
        noOpConsumer.b(repository);
    }

    @Override
    public void injectMainView(MainBaseActivity mainBaseActivity) {
        // Same per-call lookup as injectRepository.
        g.a<MainBaseActivity> noOpConsumer = g.b.b_2.a();

        noOpConsumer.b(mainBaseActivity);
    }

    @Override
    public void injectActivity(InjectableApp instance) {
        injectableAppInjector.b(instance);
    }

    @Override
    public void injectDialog(DownloadStartListener dialog) {
        // Same per-call lookup as injectRepository.
        g.a<DownloadStartListener> noOpConsumer = g.b.b_2.a();

        noOpConsumer.b(dialog);
    }

    /**
     * Order matters. Each factory receives a field's current value, so every provider must be
     * assigned before the factories that take it. Moving a line above the one that sets its
     * provider would pass null.
     */
    private void initialize(final AppComponent.AppComponentBuilder builder) {
        dataManagerProvider = DataManagerFactory.create(builder.appModule);
        contextProvider = ContextFactory.create(builder.appModule);
        // contextProvider must already be set here. This wrapped history provider is the one
        // instance shared by the main activity, InjectableApp and suggestion adapter injectors.
        historyDatabaseProvider = g.b.d_2.a(HistoryDatabaseFactory.create(g.b.b_2.a(), contextProvider));
        mainActivityInjector = MainActivityMembersInjector.create(g.b.b_2.a(), dataManagerProvider, historyDatabaseProvider);
        tabDrawerFragmentInjector = TabDrawerFragment_MembersInjector.create(g.b.b_2.a(), dataManagerProvider);
        BrowserTabFactory.create(dataManagerProvider);

        appInjector = MyBrowserAppMembersInjector.create(g.b.b_2.a(), dataManagerProvider);

        // Needs contextProvider above; downloadViewInjector below depends on this field.
        contextRepositoryProvider = g.b.d_2.a(ContextProviderFactory.create(contextProvider));
        downloadViewInjector = DownloadViewFactory.create(g.b.b_2.a(), contextRepositoryProvider);
        tabPresenterInjector = TabPresenterMembersInjector.create(dataManagerProvider);
        // Must come before injectableAppInjector. The cast is checked at run time and throws
        // ClassCastException if the created provider is not a g.b.a.
        application = ApplicationFactory.create(builder.appModule);
        injectableAppInjector = AppMembersInjector.create(historyDatabaseProvider, dataManagerProvider, (g.b.a) application);
        suggestionAdapterInjector = SuggestionAdapterFactory.create(g.b.b_2.a(), historyDatabaseProvider);
    }

    private AppComponent(AppComponent.AppComponentBuilder builder) {
        initialize(builder);
    }

    /**
     * Collects the AppModule; build() refuses to run without it.
     */
    public static final class AppComponentBuilder {
        public com.fentero.app.AppModule appModule;

        private AppComponentBuilder() {
        }

        /**
         * Rejects null at once, so build() only ever sees a module set here. Returns the builder
         * for chaining.
         */
        public AppComponent.AppComponentBuilder appModule(com.fentero.app.AppModule appModule) {
            if (appModule == null) {
                throw new NullPointerException("appModule");
            } else
                this.appModule = appModule;
            return this;
        }

        /**
         * Throws IllegalStateException if appModule(...) was never called. Each call returns a new
         * component with its own providers.
         */
        public MemberInjector build() {
            if (appModule == null) {
                throw new IllegalStateException("appModule must be set");
            }
            return new AppComponent(this);
        }
    }
}
