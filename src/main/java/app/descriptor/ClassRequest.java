/*
 * Immutable value pairing a class id with a list of type-parameter counts. Equality and hashing
 * both use both fields, so two requests with equal ids and equal count lists act as the same map
 * key.
 */
package app.descriptor;

import java.util.List;

import names.ChannelKey;
import runtime.Intrinsics;

public final class ClassRequest {

    public final ChannelKey classId;

    public final List typeParametersCount;

    public ClassRequest(ChannelKey classId, List typeParametersCount) {
        Intrinsics.e(classId, "classId");
        this.classId = classId;
        this.typeParametersCount = typeParametersCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClassRequest)) {
            return false;
        }
        ClassRequest request = (ClassRequest) other;
        if (!Intrinsics.areEqual(this.classId, request.classId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.typeParametersCount, request.typeParametersCount)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-based combine: a classId hash of 2 and a list hash of 5 give 2 * 31 + 5 =
        // 67.
        int num = this.classId.hashCode() * 31;
        return this.typeParametersCount.hashCode() + num;
    }

    @Override
    public final String toString() {
        return "ClassRequest(classId=" + this.classId + ", typeParametersCount=" + this.typeParametersCount + ")";
    }
}
