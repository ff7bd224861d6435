/*
 * Collector and emitter combined, plus a current value that can be read and replaced.
 */
package flow;

public interface MutableStateFlow extends CollectableFlow, FlowCollector, FlowEmitter {
   Object getValue();

   void setValue(Object value);
}
