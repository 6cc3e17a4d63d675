/*
 * Describes a fragment to create: its class, its argument bundle and its tag, with a toString that
 * lists all three.
 */
package app.radio.list;

import android.os.Bundle;

import app.ui.MiscUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentInfo {
    public final Class fragmentClass;
    public final Bundle arguments;
    public final String tag;

    public FragmentInfo(Bundle bundle, Class cls, String str) {
        // Only the tag is checked for null; a null class or bundle is accepted and stored as
        // given.
        Intrinsics.checkNotNullParameter(str, "fragmentTag");
        this.fragmentClass = cls;
        this.arguments = bundle;
        this.tag = str;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FragmentInfo(fragmentClass=");
        sb.append(this.fragmentClass);
        sb.append(", arguments=");
        sb.append(this.arguments);
        sb.append(", fragmentTag='");
        return MiscUtilsKt.appendTwoStrings(sb, this.tag, "')");
    }
}
