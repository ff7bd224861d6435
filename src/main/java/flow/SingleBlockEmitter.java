package flow;

import callbacks.SuspendBlock;
import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineIntrinsics;

final class SingleBlockEmitter extends AbstractCollector {
   private final SuspendBlock block;

   public SingleBlockEmitter(SuspendBlock block) {
      this.block = block;
   }

   @Override
   public Object doCollect(FlowEmitter collector, Continuation $completion) {
      // The block receives the collector itself; non-suspended results become Unit.
      Object result = this.block.invoke(collector, $completion);
      return result == CoroutineIntrinsics.coroutineSuspended() ? result : Unit.INSTANCE;
   }
}
