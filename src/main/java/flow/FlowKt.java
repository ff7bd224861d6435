/*
 * Public facade of static entry points that each forward their arguments unchanged to a package
 * helper and hold no state. createFlow and channelFlow both go through FlowBuilders but yield
 * different types: createFlow gets a BlockFlow, while channelFlow gets a SingleBlockEmitter that
 * runs the block directly against the collector's emitter. emitAndCollect first runs checkEmitter,
 * which does nothing, and then collects.
 */
package flow;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlin.coroutines.Continuation;

public abstract class FlowKt {
   public static final FlowCollector createFlow(Function2 block) {
      return FlowBuilders.blockFlow(block);
   }

   public static final FlowCollector transform(FlowCollector $this$transform, Function3 transform) {
      return FlowOperators.transform($this$transform, transform);
   }

   /**
    * Returns whatever FlowOperators.collectWith returns, so a suspension marker reaches the caller
    * unchanged.
    */
   public static final Object collectWith(FlowCollector $this$collectWith, FlowEmitter p, Continuation $completion) {
      return FlowOperators.collectWith($this$collectWith, p, $completion);
   }

   public static final FlowCollector buffered(FlowCollector $this$buffered) {
      return BufferHelper.buffered($this$buffered);
   }

   public static final FlowCollector onEach(FlowCollector $this$onEach, Function2 action) {
      return OnEachHelper.onEach($this$onEach, action);
   }

   /**
    * The source here is a ReceiveChannel rather than a FlowCollector.
    */
   public static final Object emitAll(FlowEmitter $this$emitAll, ReceiveChannel flow, Continuation $completion) {
      return EmitAllHelper.emitAll($this$emitAll, flow, $completion);
   }

   public static final Object emitAndCollect(FlowEmitter $this$emitAndCollect, FlowCollector flow, Continuation $completion) {
      return CollectHelper.collectAfterEmit($this$emitAndCollect, flow, $completion);
   }

   /**
    * NoOpEmitter.ignoreEmitter has an empty body, so this call has no effect.
    */
   public static final void checkEmitter(FlowEmitter $this$checkEmitter) {
      NoOpEmitter.ignoreEmitter($this$checkEmitter);
   }

   public static final Object collectFirst(FlowCollector $this$collectFirst, Continuation $completion) {
      return CollectEdgeHelper.collectFirst($this$collectFirst, $completion);
   }

   public static final Object collectLast(FlowCollector $this$collectLast, Continuation $completion) {
      return CollectEdgeHelper.collectLast($this$collectLast, $completion);
   }

   public static final FlowCollector channelFlow(Function2 block) {
      return FlowBuilders.singleEmitter(block);
   }
}
