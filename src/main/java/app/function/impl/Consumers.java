package app.function.impl;

import app.function.Consumer;

/**
 * Static utility methods pertaining to {@link Consumer} instances.
 */
public final class Consumers {

    /**
     * Return a consumer that requires non-null input and otherwise does nothing with it.
     *
     * @param <T> the type of input argument to the {@code Consumer}
     * @return the shared no-op consumer
     */
    @SuppressWarnings("unchecked")
    public static <T> Consumer<T> noOpConsumer() {
        // One enum instance serves every type argument. The cast holds because accept only checks
        // for null and never uses the type.
        return (Consumer<T>) NoOpConsumer.INSTANCE;
    }

    /**
     * No-op consumer that only rejects {@code null} input.
     */
    private enum NoOpConsumer implements Consumer<Object> {
        INSTANCE;

        @Override
        public void accept(Object noop) {
            // Null input throws NullPointerException. Any other value is ignored.
            Preconditions.requireNonNull(noop);
        }
    }
}
