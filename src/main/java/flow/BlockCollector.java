/*
 * Kotlin ChannelFlow subclass whose collection is a stored two-argument block. collectTo calls the
 * block with the producer scope and continuation. Context, capacity and overflow policy go
 * straight to ChannelFlow.
 */
package flow;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * ChannelFlow variant whose collection runs the supplied block against the emit scope.
 */
abstract class BlockCollector extends ChannelFlow {
   private final Function2 block;

   public BlockCollector(Function2 block, CoroutineContext context, int capacity, BufferOverflow policy) {
      super(context, capacity, policy);
      this.block = block;
   }

   @Override
   protected Object collectTo(ProducerScope scope, Continuation $completion) {
      // A suspending block returns COROUTINE_SUSPENDED, which must be handed back so the caller
      // suspends. Any other result is dropped and Unit is returned instead.
      Object result = this.block.invoke(scope, $completion);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public String toString() {
      return "block[" + this.block + "] -> " + super.toString();
   }
}
