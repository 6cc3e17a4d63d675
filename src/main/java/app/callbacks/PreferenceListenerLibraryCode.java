// Code cut from PreferenceListener.java (app/callbacks) in wave 8, as it stood: onChanged's kind
// 4 (NowPlayingPagerAdapter), with the imports only it used. App code, not a library copy, but
// NowPlayingPagerAdapter is still on pending.txt and CurrentTrackView has no setArtworkEnabled,
// and its errors made onChanged throw for every kind. Put it back into onChanged's switch, before
// `case 8:`, when those compile (kinds 2, 9 and 11 went back in wave 10). Kept out of the build
// (README).

// PreferenceListener.java imports
import app.adapter.NowPlayingPagerAdapter;
import app.adapter.PagerItem;

// PreferenceListener.onChanged, switch (kind) cases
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
