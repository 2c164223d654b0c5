/*
 * Builds a HistoryDatabase for injection: get takes a context from the supplier, constructs a new
 * helper and then runs the members injector on it before returning it.
 */
package app.history;

import android.content.Context;
import app.function.Consumer;
import app.function.impl.Provider;
import app.inject.Supplier;

public final class HistoryDatabaseFactory implements Provider<HistoryDatabase> {
  private final Consumer<HistoryDatabase> membersInjector;
  private final Supplier<Context> contextProvider;

  public HistoryDatabaseFactory(Consumer<HistoryDatabase> membersInjector,
      Supplier<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  public static Provider<HistoryDatabase> create(Consumer<HistoryDatabase> membersInjector,
      Supplier<Context> contextProvider) {
    return new HistoryDatabaseFactory(membersInjector, contextProvider);
  }

  @Override
  public HistoryDatabase get() {
      // Each call makes a new instance that starts its own background open.
      HistoryDatabase db = new HistoryDatabase(this.contextProvider.get());
    this.membersInjector.accept(db);
    return db;
  }
}
