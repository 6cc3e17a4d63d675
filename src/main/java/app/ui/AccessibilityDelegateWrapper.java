package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.CheckableImageView;

/**
 * One delegate class serves several widgets. kind selects the behavior, and target must be of the
 * type that kind casts it to, or a ClassCastException follows.
 */
public final class AccessibilityDelegateWrapper extends u0.b_2 {
    public final int kind;
    public final Object target;

    public AccessibilityDelegateWrapper(int k, Object t) {
        kind = k;
        target = t;
    }

    @Override
    public void c(View host, AccessibilityEvent event) {
        switch (kind) {
            case 0: {
                CheckableImageView ci = (CheckableImageView) target;
                super.c(host, event);
                event.setChecked(ci.checked);
                break;
            }
            case 3: {
                super.c(host, event);
                CheckableImageButton cib = (CheckableImageButton) target;
                event.setChecked(cib.s);
                break;
            }
            case 7: {
                ViewPager vp = (ViewPager) target;
                // The event is scrollable only when the adapter's j() exceeds 1.
                super.c(host, event);
                event.setClassName(ViewPager.class.getName());
                z4.a_2 pa = vp.t;
                event.setScrollable(pa != null && pa.j() > 1);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    pa = vp.t;
                    if (pa != null)
                    {
                        event.setItemCount(pa.j());
                        // From and to are both vp.u, so a scroll event reports a single position.
                        event.setFromIndex(vp.u);
                        event.setToIndex(vp.u);
                    }
                }
                break;
            }
            default: {
                super.c(host, event);
            }
        }
    }

    @Override
    public void d(View host, v0.d_2 info) {
        switch (kind) {
            case 0: {
                CheckableImageView ci = (CheckableImageView) target;
                AccessibilityNodeInfo node = info.a;
                a_3.onInitializeAccessibilityNodeInfo(host, node);
                node.setCheckable(true);
                // API 36 and later get the checked state as an int, 1 or 0, through v0.c_2.b;
                // older releases use the boolean setter.
                if (Build.VERSION.SDK_INT >= 36)
                    v0.c_2.b(node, ci.checked ? 1 : 0);
                else
                    node.setChecked(ci.checked);
                break;
            }
            case 1: {
                androidx.preference.g0_2 listener = (androidx.preference.g0_2) target;
                // Handling goes to listener.g first. Then the preference at the row's position
                // adds to the node, but only if the adapter is an a0_2 and a preference exists
                // there.
                listener.g.d(host, info);
                RecyclerView parent = listener.f;
                int position = RecyclerView.N(host);
                h4.h0_2 adapter = parent.getAdapter();
                if (adapter instanceof androidx.preference.a0_2) {
                    Preference preference = ((androidx.preference.a0_2) adapter).t(position);
                    if (preference != null)
                        preference.q(info);
                }
                break;
            }
            case 2: {
                a_3.onInitializeAccessibilityNodeInfo(host, info.a);
                com.google.android.material.datepicker.p_2 mdp = (com.google.android.material.datepicker.p_2) target;
                // The click action's label depends on whether mdp.B is visible.
                String yearOrDay = mdp.B.getVisibility() == View.VISIBLE ?
                        mdp.getString(R.string.mtrl_picker_toggle_to_year_selection)
                        : mdp.getString(R.string.mtrl_picker_toggle_to_day_selection);
                v0.b_2 action = new v0.b_2(AccessibilityNodeInfo.ACTION_CLICK, yearOrDay);
                info.b(action);
                break;
            }
            case 3: {
                AccessibilityNodeInfo node = info.a;
                a_3.onInitializeAccessibilityNodeInfo(host, node);
                CheckableImageButton cib = (CheckableImageButton) target;
                node.setCheckable(cib.t);
                node.setChecked(cib.s);
                break;
            }
            case 4: {
                AccessibilityNodeInfo node = info.a;
                a_3.onInitializeAccessibilityNodeInfo(host, node);
                NavigationMenuItemView mi = (NavigationMenuItemView) target;
                node.setCheckable(mi.M);
                break;
            }
            case 6: {
                a_3.onInitializeAccessibilityNodeInfo(host, info.a);
                MaterialButtonToggleGroup ts = (MaterialButtonToggleGroup) target;
                // The index counts only MaterialButton children that are not GONE and come before
                // the host. If the host is not found, the index is -1.
                int btIdx = 0;
                if (host instanceof MaterialButton) {
                    for (int i = 0; i < ts.getChildCount(); i++) {
                        if (ts.getChildAt(i) == host) {
                            info.j(e2.b_2.c(0, 1, btIdx, 1, false, ((MaterialButton) host).D));
                            return;
                        }
                        if ((ts.getChildAt(i) instanceof MaterialButton)
                                && (ts.getChildAt(i).getVisibility() != View.GONE))
                            btIdx++;
                    }
                }
                btIdx = -1;
                info.j(e2.b_2.c(0, 1, btIdx, 1, false, ((MaterialButton) host).D));
                return;
            }
            case 7: {
                AccessibilityNodeInfo node = info.a;
                a_3.onInitializeAccessibilityNodeInfo(host, node);
                info.i(ViewPager.class.getName());
                ViewPager vp = (ViewPager) target;
                z4.a_2 adapter = vp.t;
                node.setScrollable(adapter != null && adapter.j() > 1);
                if (vp.canScrollHorizontally(1))
                    info.a(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                if (vp.canScrollHorizontally(-1))
                    info.a(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                break;
            }
            default: {
                super.d(host, info);
                break;
            }
        }
    }

    @Override
    public boolean g(View host, int action, Bundle args) {
        switch (kind) {
            case 1:
                androidx.preference.g0_2 listener = (androidx.preference.g0_2) target;
                return listener.g.g(host, action, args);
            case 7:
                ViewPager vp = (ViewPager) target;
                // Base handling runs first. A scroll action moves one page only when scrolling
                // that way is possible; every other action returns false.
                boolean handled = super.g(host, action, args);
                if (handled)
                    return true;
                switch (action)
                {
                    case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                        if (vp.canScrollHorizontally(1)) {
                            vp.setCurrentItem(vp.u + 1);
                            return true;
                        }
                        return false;
                    }
                    case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                        if (vp.canScrollHorizontally(-1)) {
                            vp.setCurrentItem(vp.u - 1);
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            default:
                return super.g(host, action, args);
        }
    }

    @Override
    public void e(View host, AccessibilityEvent event) {
        switch (kind) {
            case 5: {
                super.e(host, event);
                // b() is called only on click events.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    BottomSheetDragHandleView bsdhv = (BottomSheetDragHandleView) target;
                    bsdhv.b();
                }
                break;
            }
            default: {
                super.e(host, event);
            }
        }
    }
}
