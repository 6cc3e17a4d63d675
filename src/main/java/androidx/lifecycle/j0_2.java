/*
 * Static helper that rejects a null activity or callback and then registers the callback on that
 * one Activity, so it gets events from that activity only.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;

public abstract class j0_2 {
    public static final void a(Activity activity, Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityLifecycleCallbacks, "callback");
        activity.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
