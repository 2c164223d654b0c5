package ui;

import android.content.Context;

/**
 * Each get builds a new ContextProvider from the Context the wrapped provider returns at that
 * moment.
 */
public final class ContextProviderFactory implements g.b.a<ContextProvider> {
  private final i.a.a<Context> contextProvider;

  public ContextProviderFactory(i.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static g.b.a<ContextProvider> create(i.a.a<Context> contextProvider) {
    return new ContextProviderFactory(contextProvider);
  }

  @Override
  public ContextProvider get() {
    return new ContextProvider(contextProvider.get());
  }
}
