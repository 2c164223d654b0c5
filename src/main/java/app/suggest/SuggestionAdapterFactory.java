package app.suggest;

import android.widget.BaseAdapter;

import app.history.HistoryDatabase;
import app.function.Consumer;
import app.inject.Supplier;

/**
 * Member injector for SuggestionAdapter. It runs the BaseAdapter injector first, then sets
 * historyDb from the provider.
 */
public final class SuggestionAdapterFactory implements Consumer<SuggestionAdapter> {
  private final Consumer<BaseAdapter> adapterInjector;
  private final Supplier<HistoryDatabase> historyDbProvider;

  public SuggestionAdapterFactory(Consumer<BaseAdapter> param,
      Supplier<HistoryDatabase> paramProvider) {
    this.adapterInjector = param;
    this.historyDbProvider = paramProvider;
  }

  public static Consumer<SuggestionAdapter> create(Consumer<BaseAdapter> param,
      Supplier<HistoryDatabase> paramProvider) {
    return new SuggestionAdapterFactory(param, paramProvider);
  }

  @Override
  public void accept(SuggestionAdapter instance) {
    // A null instance is rejected with NullPointerException before any injection.
    if(instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      this.adapterInjector.accept(instance);
      instance.historyDb = this.historyDbProvider.get();
    }
  }
}
