package ui;

import android.content.Context;
import app.function.impl.Provider;
import app.inject.Supplier;

/**
 * Each get builds a new ContextRepository from the Context the wrapped provider returns at that
 * moment.
 */
public final class ContextProviderFactory implements Provider<ContextRepository> {
  private final Supplier<Context> contextProvider;

  public ContextProviderFactory(Supplier<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static Provider<ContextRepository> create(Supplier<Context> contextProvider) {
    return new ContextProviderFactory(contextProvider);
  }

  @Override
  public ContextRepository get() {
    return new ContextRepository(contextProvider.get());
  }
}
