package app.ui2;

import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.common.UserAgent;
import software.pelvivia.android.mpd.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Drives the action bar drawer indicator and its content description from drawer open, close and
 * slide events.
 */
public final class DrawerToggle implements d1.c_2 {
    public final BaseActivity activity;
    public final int closeDesc;
    public final l.g_2 indicatorDrawable;
    public final DrawerLayout drawerLayout;
    public final int openDesc;
    public final j.r_2 toggle;
    public boolean warnedNoIcon;

    public DrawerToggle(BaseActivity baseActivity, DrawerLayout drawerLayout) {
        this.activity = baseActivity;
        this.warnedNoIcon = false;
        j.a0_2 delegate = (j.a0_2) baseActivity.i0();
        delegate.getClass();
        this.toggle = new j.r_2(delegate, 2);
        this.drawerLayout = drawerLayout;
        this.openDesc = R.string.drawer_open;
        this.closeDesc = R.string.drawer_close;
        this.indicatorDrawable = new l.g_2(this.toggle.q_3.x());
        this.toggle.b();
    }

    /**
     * Fully open: the indicator is set to 1, the description switches to the close text, and the
     * activity refreshes.
     */
    @Override
    public final void I0(View view) {
        Intrinsics.checkNotNullParameter(view, "drawerView");
        setIndicatorOffset(1.0f);
        this.toggle.c(this.closeDesc);
        String str = UserAgent.USER_AGENT;
        this.activity.onRefresh();
    }

    @Override
    public final void K(View view, float slideOffset) {
        Intrinsics.checkNotNullParameter(view, "drawerView");
        // The offset is clamped to the range 0 to 1, so for example 1.05 becomes 1.0 and -0.1
        // becomes 0.0.
        setIndicatorOffset(Math.min(1.0f, Math.max(0.0f, slideOffset)));
    }

    @Override
    public final void V() {
    }

    @Override
    public final void j1(View view) {
        Intrinsics.checkNotNullParameter(view, "drawerView");
        setIndicatorOffset(0.0f);
        this.toggle.c(this.openDesc);
        String str = UserAgent.USER_AGENT;
    }

    /**
     * The i_3 flag is set only at exactly 1 and cleared only at exactly 0. Mid-slide it keeps the
     * state of the last end reached. The drawable is invalidated only when a value actually
     * changes.
     */
    public final void setIndicatorOffset(float offset) {
        l.g_2 drawable = this.indicatorDrawable;
        if (offset == 1.0f) {
            if (!drawable.i_3) {
                drawable.i_3 = true;
                drawable.invalidateSelf();
            }
        } else if (offset == 0.0f && drawable.i_3) {
            drawable.i_3 = false;
            drawable.invalidateSelf();
        }
        if (drawable.j != offset) {
            drawable.j = offset;
            drawable.invalidateSelf();
        }
    }

    /**
     * A drawer at START that cannot be found counts as closed for both the indicator and the
     * description.
     */
    public final void syncState() {
        DrawerLayout drawerLayout = this.drawerLayout;
        // 8388611 is Gravity.START
        View drawer = drawerLayout.f(8388611);
        if (drawer != null ? DrawerLayout.n(drawer) : false) {
            setIndicatorOffset(1.0f);
        } else {
            setIndicatorOffset(0.0f);
        }
        View drawer2 = drawerLayout.f(8388611);
        boolean isOpen = drawer2 != null ? DrawerLayout.n(drawer2) : false;
        int contentDesc = isOpen ? this.closeDesc : this.openDesc;
        j.r_2 toggle = this.toggle;
        // The warning is logged at most once per toggle instance.
        if (!this.warnedNoIcon) {
            j.a0_2 delegate = toggle.q_3;
            delegate.B();
            d5.q0_2 actionBar = delegate.D;
            // 4 is the home-as-up display option
            if (!(actionBar != null && (actionBar.W() & 4) != 0)) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                this.warnedNoIcon = true;
            }
        }
        j.a0_2 delegate = toggle.q_3;
        delegate.B();
        d5.q0_2 actionBar = delegate.D;
        if (actionBar != null) {
            actionBar.F0(this.indicatorDrawable);
            actionBar.D0(contentDesc);
        }
    }
}
