package app.history;

import android.content.Context;

/**
 * Builds a HistoryDatabase from the provided Context and runs member injection on it before
 * returning. Each get() makes a new instance that opens its own connection.
 */
public final class HistoryDatabaseFactory implements g.b.a<HistoryDatabase> {
  private final g.a<HistoryDatabase> membersInjector;
  private final i.a.a<Context> contextProvider;

  public HistoryDatabaseFactory(g.a<HistoryDatabase> paramMembersInjector,
      i.a.a<Context> paramProvider) {
    this.membersInjector = paramMembersInjector;
    this.contextProvider = paramProvider;
  }

  public static g.b.a<HistoryDatabase> create(g.a<HistoryDatabase> paramMembersInjector,
      i.a.a<Context> paramProvider) {
    return new HistoryDatabaseFactory(paramMembersInjector, paramProvider);
  }

  @Override
  public HistoryDatabase get() {
      HistoryDatabase db = new HistoryDatabase(this.contextProvider.get());
    this.membersInjector.b(db);
    return db;
  }
}
