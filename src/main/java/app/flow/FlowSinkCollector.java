/*
 * Combines the SharedFlowSink, FlowCollector and FlowSink contracts in one type, adding no
 * members.
 */
package app.flow;

public interface FlowSinkCollector extends SharedFlowSink, FlowCollector, FlowSink {

}
