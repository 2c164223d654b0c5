/*
 * Lists the injection targets, one void method per type, ten in all. AppComponent implements it,
 * and AppComponentBuilder.build() returns this type.
 */
package app.bridge;

import app.browser.download.DownloadView;
import app.download.DownloadStartListener;
import app.mediagallery.TabDrawerFragment;
import app.suggest.SuggestionAdapter;
import com.fentero.app.MyBrowserApp;
import com.fentero.app.TabPresenter;
import com.fentero.fastindianbrowser.InjectableApp;
import com.fentero.fastindianbrowser.main.MainBaseActivity;
import com.fentero.fastindianbrowser.main.MainBrowserActivity;
import ui.ContextRepository;

public interface MemberInjector {
    void inject(SuggestionAdapter adapter);

    void injectBrowserApp(MyBrowserApp app);

    void injectFragment(TabDrawerFragment fragment);

    /**
     * Method names don't always match their types: this one takes a MainBrowserActivity, and
     * injectAppService takes a TabPresenter.
     */
    void injectMainPresenter(MainBrowserActivity activity);

    void injectAppService(TabPresenter presenter);

    void injectDownloadView(DownloadView view);

    void injectRepository(ContextRepository repository);

    void injectMainView(MainBaseActivity mainBaseActivity);

    void injectActivity(InjectableApp instance);
    void injectDialog(DownloadStartListener dialog);
}
