/*
 * Sink contract: emit takes one value and may suspend through the continuation.
 */
package flow;

import kotlin.coroutines.Continuation;

public interface FlowEmitter {
   Object emit(Object value, Continuation continuation);
}
