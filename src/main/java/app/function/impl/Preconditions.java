package app.function.impl;

/**
 * Basic invariant checks.
 */
public final class Preconditions {

    /**
     * Returns a non-null reference to its argument.
     *
     * @throws NullPointerException if {@code reference} is {@code null}, via {@link
     *     Object#getClass()}
     */
    public static <T> T requireNonNull(T reference) {
        // getClass() throws NullPointerException on null, so the call is the check. Its result is
        // unused.
        reference.getClass();
        return reference;
    }
}
