package app.function.impl;

import app.inject.Supplier;

/**
 * Marker sub-interface of {@link Supplier}.
 */
public interface Provider<T> extends Supplier<T> {}
