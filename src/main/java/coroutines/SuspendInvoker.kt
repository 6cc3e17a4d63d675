package coroutines

import app.flow.FlowSink

object SuspendInvoker : suspend (FlowSink, Array<ProviderConfig?>) -> Unit {
    override suspend fun invoke(
        collector: FlowSink,
        cells: Array<ProviderConfig?>
    ) {
        val context = AndFilter.DEFAULT

        // Emits the first cell that differs from the default, else the default
        val result = cells.firstOrNull { cell ->
            cell != context
        }

        collector.emit(result ?: context)
    }
}
