/*
 * Keeps a drawer-arrow icon and the action bar's content description in step with a DrawerLayout,
 * acting through the activity's ActionBarDrawerToggle.Delegate. Slide events move the arrow's
 * progress, and open and close events set the end states and swap the description. syncState
 * rebuilds all of this from the layout's current state instead of from events. Opening the drawer
 * also triggers the activity's onRefresh.
 */
package app.ui2;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.UserAgent;
import software.pelvivia.android.mpd.R;
import kotlin.jvm.internal.Intrinsics;

public final class DrawerToggle implements DrawerLayout.DrawerListener {
    public final BaseActivity activity;
    public final int closeDesc;
    public final DrawerArrowDrawable indicatorDrawable;
    public final DrawerLayout drawerLayout;
    public final int openDesc;
    public final ActionBarDrawerToggle.Delegate toggle;
    /**
     * Set after the first missing-navigation-icon warning, so repeated syncState calls log it at
     * most once per toggle.
     */
    public boolean warnedNoIcon;

    public DrawerToggle(BaseActivity baseActivity, DrawerLayout drawerLayout) {
        this.activity = baseActivity;
        this.warnedNoIcon = false;
        this.toggle = baseActivity.getDrawerToggleDelegate();
        this.drawerLayout = drawerLayout;
        this.openDesc = R.string.drawer_open;
        this.closeDesc = R.string.drawer_close;
        // Built with the action bar's themed context so the arrow is drawn in the bar's theme
        // rather than the activity's.
        this.indicatorDrawable = new DrawerArrowDrawable(this.toggle.getActionBarThemedContext());
        this.toggle.getThemeUpIndicator();
    }

    @Override
    public final void onDrawerOpened(View view) {
        Intrinsics.checkNotNullParameter(view, "drawerView");
        // Full progress marks the open end, and that exact value also turns the vertical mirror
        // on.
        setIndicatorOffset(1.0f);
        // The description names the action a tap would perform, so an open drawer announces
        // closing.
        this.toggle.setActionBarDescription(this.closeDesc);
        String str = UserAgent.USER_AGENT;
        this.activity.onRefresh();
    }

    @Override
    public final void onDrawerSlide(View view, float slideOffset) {
        Intrinsics.checkNotNullParameter(view, "drawerView");
        // Offsets are clamped to 0..1, so overshoot still reaches an exact end value. For example,
        // 1.3 becomes 1.0 and sets the mirror, while -0.2 becomes 0.0 and clears it.
        setIndicatorOffset(Math.min(1.0f, Math.max(0.0f, slideOffset)));
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    @Override
    public final void onDrawerClosed(View view) {
        Intrinsics.checkNotNullParameter(view, "drawerView");
        setIndicatorOffset(0.0f);
        this.toggle.setActionBarDescription(this.openDesc);
        String str = UserAgent.USER_AGENT;
    }

    /**
     * The vertical mirror is set only at exactly 1 and cleared only at exactly 0. Mid-slide it
     * keeps the state of the last end reached. The drawable is invalidated only when a value
     * actually changes.
     */
    public final void setIndicatorOffset(float offset) {
        DrawerArrowDrawable drawable = this.indicatorDrawable;
        if (offset == 1.0f) {
            drawable.setVerticalMirror(true);
        } else if (offset == 0.0f) {
            drawable.setVerticalMirror(false);
        }
        drawable.setProgress(offset);
    }

    /**
     * Reads the open state from DrawerLayout itself, so the icon is correct even when no open or
     * close event has been delivered to this listener.
     */
    public final void syncState() {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            setIndicatorOffset(1.0f);
        } else {
            setIndicatorOffset(0.0f);
        }
        boolean isOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
        // An open drawer gets closeDesc and a closed one gets openDesc, matching onDrawerOpened
        // and onDrawerClosed.
        int contentDesc = isOpen ? this.closeDesc : this.openDesc;
        ActionBarDrawerToggle.Delegate toggle = this.toggle;
        if (!this.warnedNoIcon) {
            // Visible when the action bar shows home-as-up
            if (!toggle.isNavigationVisible()) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                this.warnedNoIcon = true;
            }
        }
        // The same arrow drawable is installed each time; its progress has already been set above,
        // so the icon shows the current drawer position.
        toggle.setActionBarUpIndicator(this.indicatorDrawable, contentDesc);
    }
}
