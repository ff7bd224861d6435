/*
 * ignoreEmitter has an empty body, so calls through FlowKt.checkEmitter change nothing.
 */
package flow;

abstract class NoOpEmitter {
   public static final void ignoreEmitter(FlowEmitter $this$ignoreEmitter) {
   }
}
