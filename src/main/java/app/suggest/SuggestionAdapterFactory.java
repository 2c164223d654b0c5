/*
 * Injects a SuggestionAdapter's dependencies. After a null check it runs the BaseAdapter injector
 * on the instance, then sets historyDb from the supplier.
 */
package app.suggest;

import android.widget.BaseAdapter;

import app.history.HistoryDatabase;
import app.function.Consumer;
import app.inject.Supplier;

public final class SuggestionAdapterFactory implements Consumer<SuggestionAdapter> {
  private final Consumer<BaseAdapter> adapterInjector;
  private final Supplier<HistoryDatabase> historyDbProvider;

  public SuggestionAdapterFactory(Consumer<BaseAdapter> adapterInjector,
      Supplier<HistoryDatabase> historyDbProvider) {
    this.adapterInjector = adapterInjector;
    this.historyDbProvider = historyDbProvider;
  }

  public static Consumer<SuggestionAdapter> create(Consumer<BaseAdapter> adapterInjector,
      Supplier<HistoryDatabase> historyDbProvider) {
    return new SuggestionAdapterFactory(adapterInjector, historyDbProvider);
  }

  @Override
  public void accept(SuggestionAdapter instance) {
    // A null adapter throws NullPointerException with a message and never reaches the injectors.
    if(instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      this.adapterInjector.accept(instance);
      // Whether adapters share one database depends on what the supplier returns.
      instance.historyDb = this.historyDbProvider.get();
    }
  }
}
