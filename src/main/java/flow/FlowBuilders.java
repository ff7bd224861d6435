package flow;

import kotlin.jvm.functions.Function2;

abstract class FlowBuilders {
   public static final FlowCollector blockFlow(Function2 block) {
      // mask 14 marks the context, capacity and policy arguments as defaulted
      return new BlockFlow(block, null, 0, null, 14, null);
   }

   /**
    * Unlike blockFlow, this takes no context, capacity or buffer policy.
    */
   public static final FlowCollector singleEmitter(Function2 block) {
      return new SingleBlockEmitter(block);
   }
}
