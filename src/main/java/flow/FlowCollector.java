/*
 * Contract for sources collected into a FlowEmitter, suspending through the continuation.
 */
package flow;

import kotlin.coroutines.Continuation;

public interface FlowCollector {
   Object collect(FlowEmitter collector, Continuation continuation);
}
