package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Starts coroutines from Java with the defaults a Kotlin caller gets.
 */
public final class CoroutineLauncher {

    private CoroutineLauncher() {
    }

    /**
     * launch with defaults: mask bit 0 leaves the context empty, bit 1 starts at once
     * (CoroutineStart.DEFAULT); a null argument takes its default too.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask) {
        if ((mask & 1) != 0 || context == null) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0 || start == null) {
            start = CoroutineStart.DEFAULT;
        }
        return BuildersKt.launch(scope, context, start, block);
    }

    /** A new scope on the IO dispatcher, for a loader that runs blocking work in it and cancels it when done. */
    public static CoroutineScope getDispatcher() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    }
}
