package flow;

import callbacks.SuspendBlock;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

final class SingleBlockEmitter extends AbstractCollector {
   private final SuspendBlock block;

   public SingleBlockEmitter(SuspendBlock block) {
      this.block = block;
   }

   @Override
   public Object doCollect(FlowEmitter collector, Continuation $completion) {
      // The block receives the collector itself; non-suspended results become Unit.
      Object result = this.block.invoke(collector, $completion);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
