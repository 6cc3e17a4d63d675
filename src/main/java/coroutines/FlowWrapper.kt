package coroutines

import app.flow.FlowCollector
import app.flow.FlowSink
import app.flow.HotFlow
import app.flow.internal.CombineBlock
import app.flow.internal.DebugAdapter
import app.flow.internal.FlowScopeCoroutine
import collectors.ParamWriter
import functions.ArrayFactory
import streams.StreamUtils
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// One flow class covering three variants, selected by kind
class FlowWrapper(
    @JvmField val kind: Int,
    @JvmField val source: Any
) : FlowCollector {
    
    /**
     * Kind 0 expects Array<FlowCollector>, kind 1 a HotFlow, and any other kind a suspend block
     * taking the sink.
     */
    override suspend fun collect(sink: FlowSink) {
        when (kind) {
            0 -> {
                // Array of flows merged into one emission per change
                @Suppress("UNCHECKED_CAST")
                val flows = source as Array<FlowCollector>
                val array = ArrayFactory(22, flows)
                val block = CombineBlock(flows, array, SuspendInvoker, sink, null)
                // The combine starts undispatched in the caller's thread. It either returns its
                // result or suspends until the scope completes.
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    val scope = FlowScopeCoroutine(continuation, continuation.context)
                    StreamUtils.startUndispatched(scope, scope, block)
                }
            }
            
            1 -> {
                // Collects the source through a wrapping collector
                (source as HotFlow).collect(ParamWriter(0, sink))
            }
            
            else -> {
                // Runs the block on a collector that is released afterwards
                val channel = DebugAdapter(sink, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (source as suspend (FlowSink) -> Unit).invoke(channel)
                } finally {
                    // Release runs even when the block throws or is cancelled.
                    channel.release()
                }
            }
        }
    }
}
