/*
 * One click listener class serves several player controls, with the kind fixed at construction
 * choosing the action. The actions are: seek forward or back, flip the time display mode, bookmark
 * the current track, toggle or start playback, call MathUtils.expand on the browse activity, and
 * skip to the next or previous track. Most actions read the server, status, settings and current
 * track from the PlayerFragment and do nothing when the fragment is not resumed or one of these is
 * missing. Results go out as server commands, preference writes, bookmark storage or the bookmark
 * dialog rather than direct changes to the fragment's views.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkDialogFragment;
import app.bookmark.BookmarkManager;
import app.common.UserAgent;
import app.config.AppSettings;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.dispatch.MathUtils;
import app.solver.StateMapper;
import app.ui4.UiUtils;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class PlayerControlsClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerFragment fragment;
    public PlayerControlsClickListener(PlayerFragment playerFragment, int i) {
        this.kind = i;
        this.fragment = playerFragment;
    }

    @Override
    public final void onClick(View view) {
        PlayerFragment fragment = this.fragment;

        // Kinds 0 and 1 seek the current song by the same fraction, positive for kind 0 and
        // negated for kind 1; with a fraction of 0.1 they pass 0.1 and -0.1 to seekCurrent.
        if (this.kind == 0) {
            int[] ids = PlayerFragment.actionIds;
            MpdServer mpdServer = fragment.getServer();
            if (mpdServer != null && fragment.isResumed()) {
                float incPercent = fragment.getVolumeFraction();
                int n2 = MpdServer.instanceCount;
                mpdServer.seekCurrent(incPercent, null);
            }
        } else if (this.kind == 1) {
            int[] ids = PlayerFragment.actionIds;
            MpdServer mpdServer = fragment.getServer();
            if (mpdServer != null && fragment.isResumed()) {
                float decPercent = -fragment.getVolumeFraction();
                int n2 = MpdServer.instanceCount;
                mpdServer.seekCurrent(decPercent, null);
            }
        } else if (this.kind == 2) {
            int[] ids = PlayerFragment.actionIds;
            if (fragment.isResumed()) {
                MpdServer server = fragment.getServer();
                if (server != null) {
                    // config is a late-initialised field; reading it before it is set throws
                    // instead of flipping the mode.
                    AppSettings config = fragment.config;
                    if (config == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfig");
                        throw null;
                    }
                    // Time mode ordinal 0 gives next 2, which writes "Elapsed"; ordinal 1 gives next
                    // 1, which writes "Remaining". Any other ordinal throws.
                    int ordinal = StateMapper.ordinal(config.getTimeMode());
                    int next;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            throw new IncompatibleClassChangeError();
                        }
                        next = 1;
                    } else {
                        next = 2;
                    }

                    AppSettings settings = fragment.config;
                    if (settings == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfig");
                        throw null;
                    }
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background; this listener changes no UI itself.
                    SharedPreferences.Editor prefs = settings.prefs.edit();
                    String keyForPrefs = settings.keys.timeModeKey;
                    String stringForPrefs;
                    if (next != 1) {
                        if (next != 2) {
                            throw null;
                        }
                        stringForPrefs = "Elapsed";
                    } else {
                        stringForPrefs = "Remaining";
                    }

                    prefs.putString(keyForPrefs, stringForPrefs);
                    prefs.apply();
                }
            }
        } else if (this.kind == 3) {
            int[] ids = PlayerFragment.actionIds;
            Command.TrackInfo track = fragment.currentTrackInfo();
            // Kind 3 needs a current track, its queue item and a status, and does nothing when any
            // of them is null. Unlike most kinds it does not check isResumed.
            if (track != null) {
                QueueItem qitem = fragment.currentTrackItem();
                if (qitem != null) {
                    ServerStatus playbackAdapter = fragment.status;
                    if (playbackAdapter != null) {
                        Bookmark bookmark = fragment.currentBookmark;
                        int posMsec = 0;
                        // When the bookmark has a time, the button opens or closes the bookmark
                        // dialog; without one, the click saves a new bookmark at the current
                        // position.
                        if (bookmark != null && bookmark.hasTime()) {
                            BookmarkDialogFragment dialog2 = fragment.bookmarkFragment;
                            // With no dialog tracked, one is shown only for tracks that report a
                            // duration; a dialog that is already tracked is dismissed instead.
                            if (dialog2 == null) {
                                if (track.hasDuration()) {
                                    MpdObject object = qitem.getMpdObject();
                                    Intrinsics.checkNotNullExpressionValue(object, "getMpdObject(...)");
                                    FragmentManager fm = fragment.getChildFragmentManager();
                                    MpdUri itemUri = object.getByNameUri();

                                    int trackId = track.Id;
                                    long serverId = fragment.serverId;

                                    // If the previous bookmarkFragment instance is missing, try retrieving it via the FragmentManager
                                    BookmarkDialogFragment fragment2 = (BookmarkDialogFragment) fm.findFragmentByTag("mafa:track:bookmark");
                                    boolean isDialogValid = false;
                                    // A dialog found by tag is reused only if it is not being
                                    // removed and still has its Dialog object; otherwise a fresh
                                    // one is created under the same tag.
                                    if (fragment2 != null && !fragment2.isRemoving()) {
                                        isDialogValid = fragment2.getDialog() != null;
                                    }
                                    if (isDialogValid) {
                                        String ua = UserAgent.USER_AGENT;
                                        // Pass the new arguments directly to the existing dialog instance
                                        fragment2.loadArguments(trackId, serverId, MpdUris.stripQuery(itemUri.uri));
                                        fragment2.getDialog().show();
                                    } else {
                                        // Otherwise create and show a new one
                                        String userAgent = UserAgent.USER_AGENT;
                                        Bundle bundle = new Bundle();
                                        // The file argument is the by-name URI with its query
                                        // stripped, the same value an existing dialog receives
                                        // through loadArguments.
                                        bundle.putString("bookmark.file", MpdUris.stripQuery(itemUri.uri));
                                        bundle.putInt("bookmark.trackId", trackId);
                                        bundle.putLong("bookmark.serverId", serverId);

                                        fragment2 = new BookmarkDialogFragment();
                                        fragment2.setArguments(bundle);
                                        fragment2.show(fm, "mafa:track:bookmark");
                                    }
                                    // Both branches store the shown dialog, so the next click
                                    // finds it through bookmarkFragment and dismisses it.
                                    fragment.bookmarkFragment = fragment2;
                                }
                            } else {
                                dialog2.dismiss();
                            }
                        } else {
                            float posPercentPerSec;

                            // The position is read only when this track is the song the status
                            // calls current; otherwise the bookmark is saved at 0. For example, a
                            // position of 12.5 becomes 12500 after scaling by 1000 and rounding.
                            if (playbackAdapter.isCurrentSong(track.Id)) {
                                posPercentPerSec = playbackAdapter.currentPosition();
                                posMsec = UiUtils.roundFloatToInt(posPercentPerSec * 1000.0f);
                            }

                            BookmarkManager bookmarkController2 = fragment.bookmarkStore;
                            // The bookmark is set with the track's file path, its canonical title
                            // and the position; with no bookmark store nothing is saved.
                            if (bookmarkController2 != null) {
                                String path = track.file;
                                String stringName = track.Title.toCanonicalName();
                                Intrinsics.checkNotNullExpressionValue(stringName, "toCanonicalName(...)");
                                bookmarkController2.setBookmark(path, stringName, posMsec);
                            }
                        }
                    }
                }
            }
        } else if (this.kind == 4) {
            int[] ids = PlayerFragment.actionIds;
            if (fragment.isResumed()) {
                MpdServer server = fragment.getServer();
                if (server != null) {
                    ServerStatus playbackAdapter = fragment.status;
                    if (playbackAdapter != null) {
                        Command.TrackInfo track = fragment.currentTrackInfo();
                        if (track != null) {
                            // Clicking the current song toggles play and pause on the server; for
                            // any other track it sends PlayId with that track's Id so playback
                            // starts there.
                            boolean isCurrent = playbackAdapter.isCurrentSong(track.Id);
                            if (isCurrent) {
                                server.togglePlayback();
                            } else {
                                server.sendCommand(new Command.PlayId(track.Id));
                            }
                        }
                    }
                }
            }
        } else if (this.kind == 5) {
            int[] ids = PlayerFragment.actionIds;
            MpdBrowseActivity activity = fragment.getBrowseActivity();
            if (activity != null) {
                // Kind 5 needs no resumed check and only requires the browse activity.
                MathUtils.expand(activity);
            }
        } else if (this.kind == 6) {
            int[] ids = PlayerFragment.actionIds;
            if (fragment.isResumed()) {
                MpdServer server = fragment.getServer();
                if (server != null) {
                    // Kinds 6 and 7 both call skipTrack, with 1 for kind 6 and -1 for any other
                    // remaining kind.
                    fragment.skipTrack(server, 1);
                }
            }
        } else {
            int[] ids = PlayerFragment.actionIds;
            if (fragment.isResumed()) {
                MpdServer server = fragment.getServer();
                if (server != null) {
                    fragment.skipTrack(server, -1);
                }
            }
        }
    }
}
