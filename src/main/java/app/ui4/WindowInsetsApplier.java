/*
 * Applies window insets to a view by the BehaviorSet of each edge and returns the insets left for
 * its children. Given the view, the current insets and the view's initial measurements, it adds
 * each edge's inset to the padding, margin, height or width that the edge's rules ask for. It then
 * consumes the inset on each edge whose set has consume. cachedPadding keeps the inset padding
 * applied on the previous call across calls, so a repeated dispatch replaces the earlier inset
 * instead of adding to it.
 */
package app.ui4;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class WindowInsetsApplier implements Function3 {
    public final BehaviorSet leftRules;
    public final BehaviorSet topRules;
    public final BehaviorSet rightRules;
    public final BehaviorSet bottomRules;
    /**
     * Its element is null until the first call, which marks that no inset padding has been applied
     * yet.
     */
    public final Ref.ObjectRef cachedPadding;

    public WindowInsetsApplier(
            final BehaviorSet leftRules, final BehaviorSet topRules, final BehaviorSet rightRules,
            final BehaviorSet bottomRules, final Ref.ObjectRef cachedPadding) {
        this.leftRules = leftRules;
        this.topRules = topRules;
        this.rightRules = rightRules;
        this.bottomRules = bottomRules;
        this.cachedPadding = cachedPadding;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        final View targetView = (View) p1;
        final WindowInsetsCompat windowInsets = (WindowInsetsCompat) p2;
        final InitialMeasurements initialMeasurements = (InitialMeasurements) p3;

        Intrinsics.checkNotNullParameter(targetView, "targetView");
        Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
        Intrinsics.checkNotNullParameter(initialMeasurements, "initialMeasurements");
        final int w = initialMeasurements.width;
        final int h = initialMeasurements.height;
        final Rect padding = initialMeasurements.padding;
        // The left, top, right and bottom values of this one Insets drive every rule below.
        final Insets insets = windowInsets.getInsets(647);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        final int bottom = insets.bottom;
        final int n = insets.right;
        final int n2 = insets.top;
        final int n3 = insets.left;
        final BehaviorSet leftRules = this.leftRules;
        final InsetRule[] behaviors = leftRules.behaviors;
        final InsetRule applyPadding = InsetRule.ApplyPadding;
        int n4;
        // An edge adds its inset to padding only when its rules contain ApplyPadding; otherwise it
        // adds 0.
        if (ArraysKt.contains(behaviors, applyPadding)) {
            n4 = n3;
        } else {
            n4 = 0;
        }
        final BehaviorSet topRules = this.topRules;
        int n5;
        if (ArraysKt.contains(topRules.behaviors, applyPadding)) {
            n5 = n2;
        } else {
            n5 = 0;
        }
        final BehaviorSet rightRules = this.rightRules;
        int n6;
        if (ArraysKt.contains(rightRules.behaviors, applyPadding)) {
            n6 = n;
        } else {
            n6 = 0;
        }
        final BehaviorSet bottomRules = this.bottomRules;
        int n7;
        if (ArraysKt.contains(bottomRules.behaviors, applyPadding)) {
            n7 = bottom;
        } else {
            n7 = 0;
        }
        final Ref.ObjectRef cachedPadding = this.cachedPadding;
        final Rect previous = (Rect) cachedPadding.element;
        Rect rect;
        // On the first call the inset padding is recorded, and no padding from elsewhere is
        // assumed.
        if (previous == null) {
            cachedPadding.element = new Rect(n4, n5, n6, n7);
            rect = new Rect();
        } else {
            // On later calls, padding that other code set since the last call is recovered as
            // current padding minus the previous inset minus the initial padding. Example: initial
            // left 8, previous inset 24 and current padding 40 give an extra 8; with a new inset
            // of 30 the left padding becomes 8 + 30 + 8 = 46.
            rect = new Rect(
                    targetView.getPaddingLeft() - previous.left - padding.left, targetView.getPaddingTop() - previous.top - padding.top,
                    targetView.getPaddingRight() - previous.right - padding.right, targetView.getPaddingBottom() - previous.bottom - padding.bottom);
            // The cache is updated in place, so the next call subtracts this call's inset.
            previous.set(n4, n5, n6, n7);
        }
        targetView.setPadding(
                padding.left + n4 + rect.left, padding.top + n5 + rect.top,
                padding.right + n6 + rect.right, padding.bottom + n7 + rect.bottom);
        // Margins change only when the layout params support them; with other params the
        // ApplyMargin rules have no effect.
        final ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = null;
        }
        if (marginLayoutParams != null) {
            final InsetRule applyMargin = InsetRule.ApplyMargin;
            int n9;
            if (ArraysKt.contains(behaviors, applyMargin)) {
                n9 = n3;
            } else {
                n9 = 0;
            }
            int n10;
            if (ArraysKt.contains(topRules.behaviors, applyMargin)) {
                n10 = n2;
            } else {
                n10 = 0;
            }
            int n11;
            if (ArraysKt.contains(rightRules.behaviors, applyMargin)) {
                n11 = n;
            } else {
                n11 = 0;
            }
            int n12;
            if (ArraysKt.contains(bottomRules.behaviors, applyMargin)) {
                n12 = bottom;
            } else {
                n12 = 0;
            }
            // Margins always start from the initial margin, so each call replaces the previous
            // inset rather than adding to it.
            final Rect margin = initialMeasurements.margin;
            marginLayoutParams.setMargins(
                    margin.left + n9, margin.top + n10, margin.right + n11,
                    margin.bottom + n12);
        }
        final InsetRule applyHeight = InsetRule.ApplyHeight;
        // Height starts from the initial height plus the bottom inset, then the top check runs;
        // when both edges ask for ApplyHeight, the top value is the one kept. Width follows the
        // same pattern, with right after left.
        if (ArraysKt.contains(bottomRules.behaviors, applyHeight))
            targetView.getLayoutParams().height = h + bottom;
        if (ArraysKt.contains(topRules.behaviors, applyHeight))
            targetView.getLayoutParams().height = h + n2;
        final InsetRule applyWidth = InsetRule.ApplyWidth;
        if (ArraysKt.contains(behaviors, applyWidth))
            targetView.getLayoutParams().width = w + n3;
        if (ArraysKt.contains(rightRules.behaviors, applyWidth))
            targetView.getLayoutParams().width = w + n;
        // The returned insets have each consuming edge's amount removed, so views further down see
        // less; for example, a bottom inset of 48 with bottomRules.consume leaves 0 at the bottom.
        final WindowInsetsCompat insets2 = windowInsets.inset(
                leftRules.consume ? n3 : 0, topRules.consume ? n2 : 0,
                rightRules.consume ? n : 0, bottomRules.consume ? bottom : 0);
        Intrinsics.checkNotNullExpressionValue(insets2, "let(...)");
        return insets2;
    }
}
