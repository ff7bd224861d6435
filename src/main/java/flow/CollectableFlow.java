/*
 * Marker interface that adds no members to FlowCollector.
 */
package flow;

public interface CollectableFlow extends FlowCollector {
}
