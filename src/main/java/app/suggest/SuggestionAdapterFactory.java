package app.suggest;

import android.widget.BaseAdapter;

import app.history.HistoryDatabase;

/**
 * Member injector for SuggestionAdapter. It runs the BaseAdapter injector first, then sets
 * historyDb from the provider.
 */
public final class SuggestionAdapterFactory implements g.a<SuggestionAdapter> {
  private final g.a<BaseAdapter> adapterInjector;
  private final i.a.a<HistoryDatabase> historyDbProvider;

  public SuggestionAdapterFactory(g.a<BaseAdapter> param,
      i.a.a<HistoryDatabase> paramProvider) {
    this.adapterInjector = param;
    this.historyDbProvider = paramProvider;
  }

  public static g.a<SuggestionAdapter> create(g.a<BaseAdapter> param,
      i.a.a<HistoryDatabase> paramProvider) {
    return new SuggestionAdapterFactory(param, paramProvider);
  }

  @Override
  public void b(SuggestionAdapter instance) {
    // A null instance is rejected with NullPointerException before any injection.
    if(instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      this.adapterInjector.b(instance);
      instance.historyDb = this.historyDbProvider.get();
    }
  }
}
