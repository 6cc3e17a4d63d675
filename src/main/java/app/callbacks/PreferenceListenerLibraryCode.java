// Code cut from PreferenceListener.java (app/callbacks) in wave 8, as it stood: onChanged's kinds
// 2 (FastScroller), 4 (NowPlayingPagerAdapter), 9 (TagRecyclerFragment) and 11 (PlayerFragment),
// with the imports only they used. App code, not library copies, but every class that constructs
// these kinds is still on pending.txt, and their errors made onChanged throw for every kind
// (ScrollSpeedListener's 12 included). Put each back into onChanged's switch, before `default:`,
// when its owner compiles. Kept out of the build (README).

// PreferenceListener.java imports
import app.adapter.NowPlayingPagerAdapter;
import app.adapter.PagerItem;
import app.ui.FastScroller;
import app.ui2.PlayerFragment;
import app.ui2.TagRecyclerFragment;

// PreferenceListener.onChanged, switch (kind) cases
            // alwaysShowFastScroller: the scroller re-reads the flag and shows itself when it
            // should now stay visible.
            case 2: {
                FastScroller scroller = (FastScroller) this.target;
                AppSettings settings = (AppSettings) this.arg;
                scroller.setAutoHide(settings.prefs.getBoolean(settings.keys.alwaysShowFastScroller, false));
                if (scroller.getAutoHide()) {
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
                        item.view.setArtworkEnabled(enabled);
                        item.view.loadArtwork();
                    }
                }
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
