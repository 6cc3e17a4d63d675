package app.holder;

import java.util.ArrayList;

import app.support.ClassLogger;

import app.types.ClassHandle;

import app.types.TypeArrayC;

public final class ArrayHolderC implements TypeArrayC {
    public static final ClassHandle descriptor =
            new ClassHandle(ClassLogger.INSTANCE.classFor(ArrayHolderC.class));

    /**
     * Default capacity here, unlike the zero-capacity lists in the sibling holders.
     */
    public final ArrayList items = new ArrayList();

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
