/*
 * Snapshot of a view's padding and margin rectangles plus a width and height, compared by value.
 * equals checks both rectangles with Rect.equals, which compares their four edges, and then the
 * two sizes.
 */
package app.ui4;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

public final class InitialMeasurements {
    public final Rect padding;
    public final Rect margin;
    public final int width;
    public final int height;

    /**
     * Stores the Rect references as passed, so later changes to those objects show through this
     * snapshot.
     */
    public InitialMeasurements(Rect rect, Rect rect2, int n, int n2) {
        this.padding = rect;
        this.margin = rect2;
        this.width = n;
        this.height = n2;
    }

    @Override
    public final boolean equals(Object object) {
        block3: {
            block2: {
                if (this == object) break block2;
                if (!(object instanceof InitialMeasurements)) break block3;
                InitialMeasurements initialMeasurements = (InitialMeasurements)object;
                if (!Intrinsics.areEqual(this.padding, initialMeasurements.padding)) break block3;
                if (!Intrinsics.areEqual(this.margin, initialMeasurements.margin)) break block3;
                if (this.width != initialMeasurements.width) break block3;
                if (this.height != initialMeasurements.height) break block3;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int n = this.padding.hashCode() * 31;
        Rect rect = this.margin;
        int n2 = rect.hashCode();
        int n3 = this.width;
        int n4 = this.height;
        // Folds the four fields in order with multiplier 31. For example, padding hash 1, margin
        // hash 2, width 3 and height 4 give ((31 + 2) * 31 + 3) * 31 + 4 = 31810.
        return ((n + n2) * 31 + n3) * 31 + n4;
    }

    @Override
    public final String toString() {
        return "InitialMeasurements(padding=" + this.padding + ", margin=" + this.margin + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
