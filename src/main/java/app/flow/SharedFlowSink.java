/*
 * Marker interface extending FlowCollector without adding members.
 */
package app.flow;

public interface SharedFlowSink extends FlowCollector {

}
