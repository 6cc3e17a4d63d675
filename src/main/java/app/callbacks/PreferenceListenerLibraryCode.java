// Code cut from PreferenceListener.java (app/callbacks) in wave 8, as it stood: onChanged's kinds
// 4 (NowPlayingPagerAdapter) and 11 (PlayerFragment), with the imports only they used. App code,
// not library copies, but the classes that construct these kinds are still on pending.txt, and
// their errors made onChanged throw for every kind (ScrollSpeedListener's 12 included). Put each
// back into onChanged's switch, before `default:`, when its owner compiles (kinds 2 and 9 went back
// in wave 10). Kept out of the build (README).

// PreferenceListener.java imports
import app.adapter.NowPlayingPagerAdapter;
import app.adapter.PagerItem;
import app.ui2.PlayerFragment;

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
            // showAudioFormat: the flag is re-read and the player labels redrawn.
            case 11: {
                PlayerFragment fragment = (PlayerFragment) this.target;
                AppSettings settings = (AppSettings) this.arg;
                fragment.setShowElapsed(settings.prefs.getBoolean(settings.keys.showAudioFormat, false));
                fragment.updatePlayerUi();
                return;
            }
