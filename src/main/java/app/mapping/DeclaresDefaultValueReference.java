/*
 * Singleton function object over r0_2 values that returns j1() as a boxed Boolean. The constructor
 * arguments record arity 1, owner r0_2, the name declaresDefaultValue and a JVM signature whose
 * trailing Z marks a boolean result.
 */
package app.mapping;

import o8.r0_2;

import kotlin.jvm.functions.Function1;
import w7.h_2;
import kotlin.jvm.internal.Intrinsics;

public final class DeclaresDefaultValueReference extends h_2 implements Function1 {
    public static final DeclaresDefaultValueReference INSTANCE = new DeclaresDefaultValueReference(1, r0_2.class, "declaresDefaultValue", "declaresDefaultValue()Z", 0);

    public DeclaresDefaultValueReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        r0_2 p0 = (r0_2) obj;
        Intrinsics.checkNotNullParameter(p0, "p0");
        return Boolean.valueOf(p0.j1());
    }
}
