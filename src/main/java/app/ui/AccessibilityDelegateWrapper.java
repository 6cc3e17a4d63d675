package app.ui;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import software.pelvivia.android.mpd.view.CheckableImageView;

/**
 * Accessibility delegate of a CheckableImageView (kind 0): it reports the view as checkable and
 * gives its checked state. target must be the CheckableImageView, or a ClassCastException follows.
 */
public final class AccessibilityDelegateWrapper extends AccessibilityDelegateCompat {
    public final int kind;
    public final Object target;

    public AccessibilityDelegateWrapper(int k, Object t) {
        kind = k;
        target = t;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (kind) {
            case 0: {
                CheckableImageView ci = (CheckableImageView) target;
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(ci.checked);
                break;
            }
            default: {
                super.onInitializeAccessibilityEvent(host, event);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        switch (kind) {
            case 0: {
                CheckableImageView ci = (CheckableImageView) target;
                AccessibilityNodeInfo node = info.unwrap();
                host.onInitializeAccessibilityNodeInfo(node);
                node.setCheckable(true);
                // API 36 and later get the checked state as an int, 1 or 0; older releases use
                // the boolean setter.
                if (Build.VERSION.SDK_INT >= 36)
                    info.setChecked(ci.checked);
                else
                    node.setChecked(ci.checked);
                break;
            }
            default: {
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        }
    }
}
