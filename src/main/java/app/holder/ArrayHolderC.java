/*
 * Type marker reporting one static ClassHandle built from its own Kotlin class, alongside an items
 * list created empty at the default capacity.
 */
package app.holder;

import java.util.ArrayList;

import kotlin.jvm.internal.Reflection;

import app.types.ClassHandle;

import app.types.TypeArrayC;

public final class ArrayHolderC implements TypeArrayC {
    public static final ClassHandle descriptor =
            new ClassHandle(Reflection.getOrCreateKotlinClass(ArrayHolderC.class));

    public final ArrayList items = new ArrayList();

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
