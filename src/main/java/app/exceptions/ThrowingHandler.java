/*
 * Handles a checked exception by rethrowing it as is, without wrapping, so handle never returns a
 * value and the continuation goes unused.
 */
package app.exceptions;

import kotlin.coroutines.Continuation;
import errors.CheckedException;
import errors.ExceptionHandler;

public final class ThrowingHandler implements ExceptionHandler {
    @Override
    public Object handle(CheckedException throwable, Continuation continuation) {
        try {
            throw throwable;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves this cast unchecked at run time, so the original checked exception
        // propagates unwrapped.
        throw (T) thrown;
    }
}
