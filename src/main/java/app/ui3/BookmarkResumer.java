/*
 * Restores playback at a bookmark by running server commands one at a time on the main looper.
 * With no known queue index it first searches the queue for the bookmarked file, adds the file if
 * it is absent, and then seeks to the bookmark time. A known index goes straight to the seek. Each
 * command is sent out of band with this handler as reply target, and handleMessage advances
 * according to state. Every failure path reports through showError, which still runs
 * applyPlaybackState, so the resume-mode and now-playing preferences apply whether or not the seek
 * worked.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import actions.ActionContext;
import app.bookmark.Bookmark;
import app.config.AppSettings;
import app.config.PreferenceKeys;
import androidx.core.math.MathUtils;
import app.descriptor.CommonHelpers;
import app.solver.StateMapper;
import app.status.StatusMessageType;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Player;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerStatus;
import widget.WidgetHelpers;

/**
 * A small command processor for issuing the chain of commands necessary to restore playback
 * through a bookmark or "resume playback" action
 */
public final class BookmarkResumer extends Handler {
    private static final String TAG = "i";

    /**
     * Step markers for handleMessage; a reply arriving in STATE_NONE or STATE_DONE matches no case
     * and is dropped.
     */
    private static final int STATE_NONE = 1;
    private static final int STATE_SEARCH = 2;
    private static final int STATE_ADD = 3;
    private static final int STATE_SEEK = 4;
    private static final int STATE_DONE = 5;

    public final Bookmark bookmark;
    public final int bookmarkIndex;
    public final ActionDialogManager controller;
    public final MpdServer mpdServer;

    public int state = STATE_NONE;

    public BookmarkResumer(Bookmark bookmark, int bookmarkIndex, ActionDialogManager controller, MpdServer mpdServer) {
        super(Looper.getMainLooper());
        this.bookmark = bookmark;
        this.bookmarkIndex = bookmarkIndex;
        this.controller = controller;
        this.mpdServer = mpdServer;
    }

    /**
     * An index of -1 means the queue position is unknown and must be found by file; any other
     * value is passed directly to seekToSong as the song id for SeekId.
     */
    public static void start(Bookmark bookmark, int index, ActionDialogManager controller, MpdServer mpdServer) {
        BookmarkResumer resumer = new BookmarkResumer(bookmark, index, controller, mpdServer);
        if (-1 == resumer.bookmarkIndex) {
            Command.PlaylistFind playlistFind = new Command.PlaylistFind(MpdTag.file, resumer.bookmark.file);
            Command command = resumer.mpdServer.sendOutOfBand(playlistFind, resumer);
            // A null send result ends the sequence via showError, which still applies the playback
            // state.
            if (null == command) {
                resumer.showError(R.string.bookmark_delete_failed);
            } else if (STATE_SEARCH != resumer.state) {
                resumer.state = STATE_SEARCH;
            }
        } else {
            resumer.seekToSong(resumer.bookmarkIndex);
        }
    }

    /**
     * Example: offset preference "-30" gives abs 30 and slack -30, so a bookmark time of 95000
     * becomes 95 - 30 = 65. Preference "300" is clamped to 120, so time 60000 becomes max(0, 60 -
     * 120) = 0. A missing or non-numeric preference gives slack 0.
     */
    public final void seekToSong(int song) {
        AppSettings settings = WidgetHelpers.getSettings();
        int seekOffset;
        try {
            String value = settings.prefs.getString(settings.keys.bookmarkSeekOffset, null);
            if (value != null) {
                seekOffset = Integer.parseInt(value);
            } else {
                seekOffset = 0;
            }
        } catch (Exception e) {
            seekOffset = 0;
        }
        int bookmarkSlack = -MathUtils.clamp(Math.abs(seekOffset), 0, 120);
        float bookmarkTime = bookmark.time;
        float bookmarkTimeReduced = bookmarkTime / 1000;
        float finalTime = Math.max(0, bookmarkTimeReduced + bookmarkSlack);
        Command.SeekId seekId = new Command.SeekId(song, finalTime, mpdServer.tagTypes);
        Command command = mpdServer.sendOutOfBand(seekId, this);
        if (null == command) {
            showError(R.string.bookmark_delete_failed);
        }
        else if (STATE_SEEK != state) {
            // The state moves to STATE_SEEK only after a successful send, so the SeekId reply is
            // routed to the seek case.
            state = STATE_SEEK;
        }
    }

    // do the last step of the resume play command, applying desired actions to restore playback
    public final void applyPlaybackState() {
        if (STATE_DONE != state) {
            state = STATE_DONE;
        }

        AppSettings settings = WidgetHelpers.getSettings();
        SharedPreferences preferences = settings.prefs;
        PreferenceKeys keys = settings.keys;
        // Optionally opens the now-playing item before the resume action runs.
        if (preferences.getBoolean(keys.openNowPlaying, false)) {
            ActionContext actionContext = (ActionContext) controller.actionContext;
            actionContext.openItem(Player.getMeta());
        }
        // Resume mode falls back to 1 when the preference is missing, unparsable or parses to 0.
        int resumeMode;
        try {
            String value = preferences.getString(keys.resumeMode, null);
            if (value != null) {
                resumeMode = CommonHelpers.parseBookmarkResumeMode(value);
                if (resumeMode == 0) {
                    resumeMode = 1;
                }
            } else {
                resumeMode = 1;
            }
        } catch (Exception e) {
            resumeMode = 1;
        }
        // The mapped value 1 starts playback, 2 pauses only if the server reports playing, and any
        // other value leaves playback as it is.
        switch (StateMapper.map(resumeMode)) {
            case 1:
                controller.server.play();
                break;
            case 2:
                MpdServer server = controller.server;
                ServerStatus serverStats = server.serverStats;
                if (serverStats.isPlaying()) {
                    server.sendCommand(new Command.Pause());
                }
                break;
        }
    }

    /**
     * Failure path for every step: shows the error status, then still finishes via
     * applyPlaybackState.
     */
    public final void showError(int messageId, Object... params) {
        ActionContext actionContext = (ActionContext) controller.actionContext;
        actionContext.showStatus(StatusMessageType.Error, messageId, params);
        applyPlaybackState();
    }

    @Override
    public final void handleMessage(Message message) {
        // Replies arrive with the completed command object in message.obj.
        Object object = message.obj;
        if (object instanceof Command) {
            Command command = (Command) object;

            switch (state) {
                case STATE_SEARCH:
                    if (command instanceof Command.PlaylistFind) {
                        Command.PlaylistFind playlistFind = (Command.PlaylistFind) command;
                        if (playlistFind.isResultOk()) {
                            int count = playlistFind.getTracksCount();
                            // No queue entry for the file: it is added, and the AddId reply later
                            // supplies the id to seek to.
                            if (0 == count) {
                                Command.AddId addCommand = new Command.AddId(bookmark.file);
                                Command result = mpdServer.sendOutOfBand(addCommand, this);
                                if (null == result) {
                                    showError(R.string.bookmark_delete_failed);
                                }
                                else if (STATE_ADD != state) {
                                    state = STATE_ADD;
                                }
                            }
                            else {
                                // With one or more matches, the first track's id is used.
                                Command.TrackInfo trackInfo = playlistFind.getTrackList().get(0);
                                seekToSong(trackInfo.Id);
                            }
                        }
                        else {
                            Log.e(TAG, "command failed: command = " + playlistFind);
                            showError(R.string.bookmark_resume_failed_with_reason, playlistFind.getResultString());
                        }
                    }
                    else {
                        Log.e(TAG, "unexpected reply in state Find: " + command);
                        showError(R.string.bookmark_resume_failed);
                    }
                    break;
                case STATE_ADD:
                    if (command instanceof Command.AddId) {
                        Command.AddId addCommand = (Command.AddId) command;
                        // A reply needs both an ok result and an id, because the id is the seek
                        // target.
                        if (addCommand.isResultOk() && addCommand.hasId()) {
                            seekToSong(addCommand.getId());
                        }
                        else {
                            Log.e(TAG, "command failed: command = " + addCommand + ", response Id = " + addCommand.getId());
                            showError(R.string.bookmark_resume_failed_with_reason, addCommand.getResultString());
                        }
                    }
                    else {
                        Log.e(TAG, "unexpected reply in state Add: " + command);
                        showError(R.string.bookmark_resume_failed);
                    }
                    break;
                case STATE_SEEK:
                    if (command instanceof Command.SeekId) {
                        Command.SeekId seekdId = (Command.SeekId) command;
                        if (seekdId.isResultOk()) {
                            applyPlaybackState();
                        }
                        else {
                            Log.e(TAG, "command failed: command = " + seekdId);
                            showError(R.string.bookmark_resume_failed_with_reason, seekdId.getResultString());
                        }
                    }
                    else {
                        Log.e(TAG, "unexpected reply in state Seek: " + command);
                        showError(R.string.bookmark_resume_failed);
                    }
                    break;
            }
        }
        else {
            // A message that does not carry a command is only logged; the state is unchanged and
            // no error is shown.
            Log.e(TAG, "unexpected message: state = " + (
                    state == STATE_NONE ? "None"
                    : state == STATE_SEARCH ? "Find"
                    : state == STATE_ADD ? "Add"
                    : state == STATE_SEEK ? "Seek"
                    : state == STATE_DONE ? "Done"
                    : "null")
            );
        }
    }
}
