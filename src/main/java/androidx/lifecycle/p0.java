package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

import app.radio.list.StationsAdapter;
import radio.state.ListState;
import software.pelvivia.android.mpd.data.LoadState;

// Coroutine body of the station list's text filter (kind 11, StationsAdapter.setFilter): the
// matching runs as q_2 kind 5 off the main thread, then the adapter shows the matches.
public final class p0 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int t;
    public final Object u;
    public final Object v;
    public int label;

    public p0(Object firstArg, Object secondArg, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        t = kind;
        u = firstArg;
        v = secondArg;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new p0(u, v, continuation, t);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((p0) create(obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        StationsAdapter adapter = (StationsAdapter) u;
        String filter = (String) v;
        Object matches;
        if (label == 0) {
            kotlin.ResultKt.throwOnFailure(obj);
            label = 1;
            // The items are copied, so a list swapped in meanwhile is not read while filtering.
            matches = kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getDefault(),
                    new q_2(filter, new ArrayList(adapter.items), null, 5), this);
            if (matches == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
                return matches;
            }
        } else {
            kotlin.ResultKt.throwOnFailure(obj);
            matches = obj;
        }
        adapter.filteredItems = (List) matches;
        adapter.filter = filter;
        adapter.notifyDataSetChanged();
        adapter.fragment.showListState(new ListState(LoadState.Loaded));
        return kotlin.Unit.INSTANCE;
    }
}
