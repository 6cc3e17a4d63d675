package app.callbacks;

import app.adapter.NowPlayingPagerAdapter;
import app.adapter.PagerItem;
import app.config.AppSettings;
import app.config.ChangeCallback;
import app.config.PrefSubscription;
import app.ui.FastScroller;
import app.ui2.MpdObjectFragment;
import app.ui2.PlayerFragment;
import app.ui2.TagRecyclerFragment;
import app.ui3.ScrollSpeedListener;

/**
 * One callback class serves several preference subscriptions. The kind picks the owner and the
 * reaction; the second argument is the owner, except for kind 9, where the settings come first.
 */
public final class PreferenceListener implements ChangeCallback {
    public final int kind;
    public final Object target;
    public final Object arg;

    public PreferenceListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onChanged(PrefSubscription sub) {
        switch (this.kind) {
            // alwaysShowFastScroller: the scroller re-reads the flag and shows itself when it
            // should now stay visible.
            case 2: {
                FastScroller scroller = (FastScroller) this.target;
                AppSettings settings = (AppSettings) this.arg;
                scroller.setAlwaysShow(settings.prefs.getBoolean(settings.keys.alwaysShowFastScroller, false));
                if (scroller.getAlwaysShow()) {
                    scroller.fadeIn();
                }
                return;
            }
            // artworkEnabled: the pages already shown take the new flag; the others read it
            // when they are bound.
            case 4: {
                NowPlayingPagerAdapter adapter = (NowPlayingPagerAdapter) this.target;
                AppSettings settings = (AppSettings) this.arg;
                boolean enabled = settings.prefs.getBoolean(settings.keys.artworkEnabled, true);
                for (Object elem : adapter.activeItems) {
                    PagerItem item = (PagerItem) elem;
                    if (item.view != null) {
                        item.view.artworkEnabled = enabled;
                        item.view.loadArtwork();
                    }
                }
                return;
            }
            // displayPreference: the shown object's rows are drawn again; nothing is reloaded.
            case 8: {
                MpdObjectFragment fragment = (MpdObjectFragment) this.target;
                fragment.mpdObject.notifyChanged();
                return;
            }
            // listTheme: the list is rebuilt with the new theme.
            case 9: {
                TagRecyclerFragment fragment = (TagRecyclerFragment) this.arg;
                fragment.bumpAndRefresh();
                return;
            }
            // showAudioFormat: the flag is re-read and the player labels redrawn.
            case 11: {
                PlayerFragment fragment = (PlayerFragment) this.target;
                AppSettings settings = (AppSettings) this.arg;
                fragment.setShowElapsed(settings.prefs.getBoolean(settings.keys.showAudioFormat, false));
                fragment.updatePlayerUi();
                return;
            }
            // listUpdateSpeedLimit: rows per second become rows per millisecond, as in the
            // constructor.
            case 12: {
                ScrollSpeedListener listener = (ScrollSpeedListener) this.target;
                AppSettings settings = (AppSettings) this.arg;
                listener.speedThreshold = settings.getListUpdateSpeedLimit() / 1000.0f;
                return;
            }
            default:
                return;
        }
    }
}
