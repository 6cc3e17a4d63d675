/*
 * Preference-change callback for a PlayerFragment, with the kind fixed at construction picking the
 * reaction: kind 0 refreshes the pager's track info and re-syncs the position, kind 1 reloads the
 * settings, kind 2 updates the player UI, and any other kind rebinds the seek buttons.
 */
package app.ui2;

import androidx.viewpager.widget.ViewPager;

import app.config.AppSettings;
import app.config.ChangeCallback;
import app.config.PrefSubscription;
import app.adapter.NowPlayingPagerAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentCallback implements ChangeCallback {
    public final int kind;
    public final PlayerFragment target;

    public FragmentCallback(PlayerFragment fragment, int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public final void onChanged(PrefSubscription subscription) {
        PlayerFragment fragment = this.target;

        if (this.kind == 0) {
            int[] ids = PlayerFragment.actionIds;
            // Kind 0 does nothing unless the fragment is resumed. It then refreshes track infos
            // for every page from index 0 and, when the queue has songs, seeks to the pager's
            // current page.
            if (!fragment.isResumed()) return;
            NowPlayingPagerAdapter adapter = fragment.adapter;
            if (adapter != null) {
                adapter.updateTrackInfos(0, adapter.pageCounter.size);
            }
            if (!fragment.isQueueEmpty()) {
                ViewPager viewPager = fragment.pager;
                if (viewPager != null) {
                    int position = viewPager.getCurrentItem();
                    fragment.seekToPosition(position);
                }
            }
        } else if (this.kind == 1) {
            AppSettings settings = fragment.config;
            // A null config means the late-initialised field was never set; the Kotlin helper
            // throws instead of reloading.
            if (settings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfig");
                throw null;
            }
            settings.reload();
        } else if (this.kind == 2) {
            int[] ids = PlayerFragment.actionIds;
            fragment.updatePlayerUi();
        } else {
            int[] ids = PlayerFragment.actionIds;
            fragment.bindSeekButtons();
        }
    }
}
