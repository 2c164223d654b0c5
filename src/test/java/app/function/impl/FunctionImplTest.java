/*
 * Checks two small helpers. DoubleCheck.of keeps the first result it gets, even null, and returns
 * it on every later get; a first call that throws keeps nothing, so the next get tries again.
 * Consumers.noOpConsumer returns one shared instance for every type argument, which ignores values
 * but throws NullPointerException on null.
 */
package app.function.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import app.function.Consumer;
import app.inject.Supplier;
import org.junit.Test;

public class FunctionImplTest {

    @Test
    public void doubleCheckKeepsTheFirstResultNullIncludedAndRetriesAfterAThrow() {
        Supplier<Object> single = DoubleCheck.of(Object::new);
        assertSame(single.get(), single.get());
        // A one-element array lets the lambda count its calls: the first call throws and the
        // second returns null.
        int[] calls = {0};
        Supplier<Object> nullAfterFailure = DoubleCheck.of(() -> {
            if (calls[0]++ == 0) throw new IllegalStateException();
            return null;
        });
        try {
            nullAfterFailure.get();
        } catch (IllegalStateException expected) {
        }
        assertNull(nullAfterFailure.get());
        assertNull(nullAfterFailure.get());
        // Two calls, not three: the one that threw and the one whose null result was kept for the
        // last get.
        assertEquals(2, calls[0]);
    }

    @Test(expected = NullPointerException.class)
    public void noOpConsumerIsSharedAndRejectsOnlyNull() {
        Consumer<String> consumer = Consumers.noOpConsumer();
        assertSame(consumer, Consumers.<Integer>noOpConsumer());
        consumer.accept("x");
        consumer.accept(null);
    }
}
