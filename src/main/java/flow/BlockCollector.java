package flow;

import callbacks.SuspendBlock;
import channels.BufferPolicy;
import channels.EmitScope;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import internal.Flow;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Flow variant whose collection runs the supplied block against the emit scope.
 */
abstract class BlockCollector extends Flow {
   private final SuspendBlock block;

   public BlockCollector(SuspendBlock block, CoroutineContext context, int capacity, BufferPolicy policy) {
      super(context, capacity, policy);
      this.block = block;
   }

   @Override
   protected Object collectTo(EmitScope scope, Continuation $completion) {
      // Non-suspended results are replaced with Unit, so callers see either the suspension marker
      // or Unit.
      Object result = this.block.invoke(scope, $completion);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public String toString() {
      return "block[" + this.block + "] -> " + super.toString();
   }
}
