package app.holder;

import app.support.ClassLogger;

import app.types.ClassHandle;
import app.types.TypePlainB;

public final class PlainDescriptorHolderB implements TypePlainB {
    /**
     * One handle per class, made at class load and returned by every instance.
     */
    public static final ClassHandle descriptor =
            new ClassHandle(ClassLogger.INSTANCE.classFor(PlainDescriptorHolderB.class));

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
