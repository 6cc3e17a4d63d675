/*
 * One function object does two jobs, chosen by caseIndex. Case 0 turns a qualified name into a
 * lazy class descriptor; every other index turns a ClassRequest into a NotFoundClassDescriptor.
 * The second path first asks the resolver for the outer class, so a nested request climbs one
 * level per call until a package container is found. The resolver's primary, secondary and
 * tertiary fields supply the storage manager, owner descriptor and package finder.
 */
package app.descriptor;

import app.ui.DispatchHolder;
import functions.CursorMapper;
import java.util.List;
import names.ChannelKey;
import runtime.Intrinsics;

public final class ClassRequestFunction implements CursorMapper {

    public final int caseIndex;
    public final DispatchHolder resolver;

    public ClassRequestFunction(DispatchHolder resolver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.resolver = resolver;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.caseIndex) {
            case 0:
                names.ProviderConfig fqName = (names.ProviderConfig) input;
                Intrinsics.e(fqName, "fqName");
                return new lazy.LazyClassDescriptor((ClassLikeDescriptor) this.resolver.secondary, fqName, 1);
            default:
                ClassRequest request = (ClassRequest) input;
                Intrinsics.e(request, "<destruct>");
                ChannelKey classId = request.classId;
                List typeParametersCount = request.typeParametersCount;

                // Local class ids are rejected with UnsupportedOperationException before any
                // container lookup.
                if (classId.isLocal) {
                    String concat = "Unresolved local class: ".concat(String.valueOf(classId));
                    throw new UnsupportedOperationException(concat);
                }
                ConnectionStateMapper container;
                ChannelKey outerClassId = classId.getParentClassId();

                if (outerClassId != null) {
                    // The outer class gets the counts after the first entry: for counts [2, 1],
                    // the nested class keeps 2 and its outer class is resolved with [1].
                    container = this.resolver.resolveClass(outerClassId, collections.ListUtils.drop(1, typeParametersCount));
                } else {
                    container = (ConnectionStateMapper) ((storage.ClassFinder) this.resolver.tertiary).find(classId.packageName);
                }
                boolean isNested = classId.isNested();

                // An empty counts list yields a class with 0 type parameters.
                Integer firstOrNull = (Integer) collections.ListUtils.firstOrNull(typeParametersCount);
                return new NotFoundClassDescriptor((storage.StorageManager) this.resolver.primary, container,
                        classId.getShortClassName(), isNested, firstOrNull != null ? firstOrNull.intValue() : 0);
        }
    }
}
