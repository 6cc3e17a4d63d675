package coroutines

import app.flow.FlowSink
import browse.BrowseController

class FlowPipe : FlowSink {
    @JvmField val kind: Int
    @JvmField val target: Any  // ConnectionStateMapper or downstream FlowSink
    @JvmField val payload: Any  // BrowseController or the action run before emitting
    
    // Constructor for kind 0
    constructor(mapper: ConnectionStateMapper, emitter: BrowseController) {
        this.kind = 0
        this.target = mapper
        this.payload = emitter
    }
    
    // Constructor for kind 1
    constructor(downstream: FlowSink, marker: suspend (Any?) -> Unit) {
        this.kind = 1
        this.target = downstream
        this.payload = marker
    }
    
    /**
     * Kind 0 requires a ProviderConfig value, or the cast throws.
     */
    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            (target as ConnectionStateMapper).onValue(payload as BrowseController, value as ProviderConfig)
        } else {
            // Run the action on the value first
            @Suppress("UNCHECKED_CAST")
            (payload as suspend (Any?) -> Unit).invoke(value)
            // Then emit to downstream
            (target as FlowSink).emit(value)
        }
    }
}
