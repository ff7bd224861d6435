/*
 * Runs the no-op emitter check, then collects the given flow straight into the emitter, passing a
 * suspension marker back and otherwise returning Unit.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

abstract class CollectHelper {
   public static final Object collectAfterEmit(FlowEmitter $this$collectAfterEmit, FlowCollector flow, Continuation $completion) {
      FlowKt.checkEmitter($this$collectAfterEmit);
      Object result = flow.collect($this$collectAfterEmit, $completion);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
