/*
 * Immutable value pairing an array of inset rules with a consume flag. equals and hashCode use the
 * array's contents, so two sets built from different arrays holding the same rules in the same
 * order are equal and hash alike. The array is stored as given, not copied.
 */
package app.ui4;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a list of window inset [behaviors] to consider and whether
 * insets handled by these [behaviors] should be consumed.
 */
public final class BehaviorSet {
    public final boolean consume;
    public final InsetRule[] behaviors;

    public BehaviorSet(InsetRule[] behaviors, boolean consume) {
        Intrinsics.checkNotNullParameter(behaviors, "behaviors");
        this.behaviors = behaviors;
        this.consume = consume;
    }

    /**
     * Bit 1 of mask swaps the given rules for a single Ignore rule: mask 1 gives {Ignore}, while
     * mask 0 keeps behaviors. consume is always false through this constructor.
     */
    public BehaviorSet(InsetRule[] behaviors, int mask) {
        this((mask & 1) != 0 ? new InsetRule[]{InsetRule.Ignore} : behaviors, false);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof BehaviorSet) {
                BehaviorSet other = (BehaviorSet) o;
                if (consume == other.consume && Arrays.equals(behaviors, other.behaviors)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int res = Arrays.hashCode(behaviors);
        // 1231 and 1237 are the Boolean.hashCode values for true and false; the flag's hash is
        // multiplied by 31 and the array hash is added.
        return (consume ? 1231 : 1237) * 31 + res;
    }

    @Override
    public final String toString() {
        String arrayStr = Arrays.toString(behaviors);
        Intrinsics.checkNotNullExpressionValue(arrayStr, "toString(...)");
        return "{ " + arrayStr + ", consume = " + consume + " }";
    }
}
