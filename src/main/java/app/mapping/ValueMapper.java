/*
 * Function object whose kind selects a case. Kind 0, used by INSTANCE, returns v_4() of an l_2,
 * and any other kind passes a d_2 to FilterNode.getValue. Both cases throw on null input through
 * their Intrinsics checks.
 */
package app.mapping;

import app.descriptor.d_2;
import app.descriptor.l_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ValueMapper implements Function1 {
    public static final ValueMapper INSTANCE = new ValueMapper(0);
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                {
                    l_2 attr = (l_2) obj;
                    int i = FilterNode.initFlag;
                    Intrinsics.checkNotNullParameter(attr, "it");
                    return attr.v_4();
                }
            default:
                {
                    d_2 entry = (d_2) obj;
                    Intrinsics.checkNotNull(entry);
                    return FilterNode.getValue(entry);
                }
        }
    }
}
