package app.holder;

import app.support.ClassLogger;

import app.types.ClassHandle;
import app.types.TypePlain;

public final class PlainDescriptorHolder implements TypePlain {
    /**
     * Created once at class initialization and shared by all instances.
     */
    public static final ClassHandle descriptor =
            new ClassHandle(ClassLogger.INSTANCE.classFor(PlainDescriptorHolder.class));

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
