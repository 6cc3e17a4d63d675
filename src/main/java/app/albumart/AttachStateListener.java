package app.albumart;

import popup.ListItem;
import popup.TagFilters;
import textinput.TextInputView;
import widget.WidgetHelpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import kotlin.jvm.internal.Intrinsics;

/**
 * mode fixes what target is: 0 CollageLoader, 1 TagFilters, 2 ListItem, 3
 * HideBottomViewOnScrollBehavior, 4 HideViewOnScrollBehavior, 5 TextInputView, anything else a
 * View. A mismatched pair throws ClassCastException at the first callback that casts.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final Object target;
    public final int mode;

    public AttachStateListener(int type, Object obj) {
        this.mode = type;
        this.target = obj;
    }

    private final void onReleaseView(View view) {
    }

    private final void onDetachHandled(View view) {
    }

    private final void onPrepareAttach(View view) {
    }

    private final void onCleanupView(View view) {
    }

    private final void onAttachHandled(View view) {
    }

    public final void onViewAttachedToWindow(View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                return;
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                // Re-registers on each attach the touch listener that detach removed. Detach keeps
                // the field set so this can happen.
                TextInputView view2 = (TextInputView) this.target;
                AccessibilityManager accessibilityManager = view2.accessibilityManager;
                if (view2.touchListener != null && accessibilityManager != null && view2.isAttachedToWindow()) {
                    accessibilityManager.addTouchExplorationStateChangeListener(view2.touchListener);
                }
                break;
            // One-shot: unregisters from target, then hides the parent's third child (8 is
            // View.GONE). With fewer than three children getChildAt returns null and nothing is
            // hidden.
            default:
                ((View) this.target).removeOnAttachStateChangeListener(this);
                ViewParent parent = view.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    View childAt = viewGroup.getChildAt(2);
                    if (childAt != null) {
                        childAt.setVisibility(8);
                    }
                }
                return;
        }
    }

    public final void onViewDetachedFromWindow(View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                // Detaching cancels the loader by finishing its state with a Failure. The listener
                // stays registered until the loader's release removes it.
                WidgetHelpers widgetHelpers = ArtDefaults.utils;
                ((CollageLoader) this.target).state.finish(new Failure("Cancelled"));
                return;
            case 1:
                TagFilters tagFilters = (TagFilters) this.target;
                ViewTreeObserver viewTreeObserver = tagFilters.treeObserver;
                if (viewTreeObserver != null) {
                    // A ViewTreeObserver can stop being alive, and removing a listener from a dead
                    // one throws, so the view's current observer is fetched first.
                    if (!viewTreeObserver.isAlive()) {
                        tagFilters.treeObserver = view.getViewTreeObserver();
                    }
                    tagFilters.treeObserver.removeGlobalOnLayoutListener(tagFilters.globalLayoutListener);
                }
                // Then unregisters, so this cleanup runs once per registration.
                view.removeOnAttachStateChangeListener(this);
                return;
            case 2:
                ListItem listItem = (ListItem) this.target;
                ViewTreeObserver viewTreeObserver2 = listItem.treeObserver;
                if (viewTreeObserver2 != null) {
                    if (!viewTreeObserver2.isAlive()) {
                        listItem.treeObserver = view.getViewTreeObserver();
                    }
                    listItem.treeObserver.removeGlobalOnLayoutListener(listItem.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            case 3:
                // The field is nulled only after removal, so a later detach skips it. Without an
                // AccessibilityManager the field stays set.
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) this.target;
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener = hideBottomViewOnScrollBehavior.w;
                if (touchExplorationStateChangeListener != null) {
                    AccessibilityManager accessibilityManager = hideBottomViewOnScrollBehavior.v;
                    if (accessibilityManager != null) {
                        accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
                        hideBottomViewOnScrollBehavior.w = null;
                        return;
                    }
                    return;
                }
                return;
            case 4:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) this.target;
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener2 = hideViewOnScrollBehavior.r;
                if (touchExplorationStateChangeListener2 != null) {
                    AccessibilityManager accessibilityManager2 = hideViewOnScrollBehavior.q;
                    if (accessibilityManager2 != null) {
                        accessibilityManager2.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener2);
                        hideViewOnScrollBehavior.r = null;
                        return;
                    }
                    return;
                }
                return;
            case 5:
                // Unlike modes 3 and 4, the field is kept so the next attach can register it
                // again.
                TextInputView textInputView = (TextInputView) this.target;
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener3 = textInputView.touchListener;
                if (touchExplorationStateChangeListener3 != null) {
                    AccessibilityManager accessibilityManager3 = textInputView.accessibilityManager;
                    if (accessibilityManager3 != null) {
                        accessibilityManager3.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener3);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
