/*
 * Lifecycle callback whose only added work is passing each newly created activity to q0_2.b, after
 * the inherited null check.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public final class r_2 extends h_2 {
    @Override // androidx.lifecycle.h_2, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        q0_2.b(activity);
    }
}
