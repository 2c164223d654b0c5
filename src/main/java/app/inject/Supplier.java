/*
 * Single-method source of values; each get call returns a T.
 */
package app.inject;

/**
 * Supplies instances of {@code T}; the base type of the factories and of DoubleCheck.
 */
public interface Supplier<T> {
    T get();
}
