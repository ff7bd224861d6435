/*
 * Collector backed by one stored block: each doCollect call invokes it with the downstream emitter
 * and continuation, passing a suspension marker back and otherwise returning Unit.
 */
package flow;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

final class SingleBlockEmitter extends AbstractCollector {
   private final Function2 block;

   public SingleBlockEmitter(Function2 block) {
      this.block = block;
   }

   @Override
   public Object doCollect(FlowEmitter collector, Continuation $completion) {
      Object result = this.block.invoke(collector, $completion);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
