package app.function.impl;

import app.inject.Supplier;

/**
 * A {@link Supplier} that ensures a single instance is provided.
 *
 * <p>Uses double-checked locking: the field has a default UNINITIALIZED value and
 * {@link Provider#get()} is called only once.
 */
public final class DoubleCheck implements Supplier {

    private static final Object UNINITIALIZED = new Object();

    private final Provider provider;

    /**
     * Volatile so that a thread reading outside the lock sees a fully published instance.
     */
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public static <T> Supplier<T> of(Provider<T> provider) {
        Preconditions.requireNonNull(provider);
        return new DoubleCheck(provider);
    }

    @Override
    public Object get() {
        Object result = instance;
        // Fast path: once set, reads take no lock.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, since another thread may have stored a value while this
                // one waited.
                result = instance;
                if (result == UNINITIALIZED) {
                    // A null result is cached too, because only UNINITIALIZED triggers a call. If
                    // get() throws, nothing is stored and the next call retries.
                    instance = result = provider.get();
                }
            }
        }
        return result;
    }

}
