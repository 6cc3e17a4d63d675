/*
 * Adds the tracks of an album from a given track onward to the queue, or replaces the queue with
 * them, using a small state machine driven by advance. setAdapter picks the track's single album
 * and enters state 2. State 2 builds the album's Tracks object; if it is already loaded the run
 * goes straight on, otherwise it registers as an observer and waits in state 3 until
 * onLoadStateChanged moves it to state 4. State 4 filters and sorts the matching tracks, sends one
 * AddToQueue command whose reply goes to a MessageHandler, and moves to state 5. Each failure that
 * stops the run calls cleanup, and MessageHandler also calls it once the reply is handled.
 */
package actions;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.UserAgent;
import app.config.AppSettings;
import app.db.server.MpdTag;
import app.db.server.MpdUris;
import app.status.StatusMessageType;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.data.MpdListObject;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.data.Tracks;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;
import widget.WidgetHelpers;

public final class TrackFromHereAction extends MenuCommand implements MpdObjectObserver {
    public Album mAlbum;
    public Tracks mTracks;
    public ActionContext mContext;
    public MessageHandler mHandler;
    /**
     * States: 1 before setAdapter, 2 load the album's tracks, 3 wait for the load, 4 build and
     * send the command, 5 command sent. advance acts only in states 2 and 4.
     */
    public int mState;
    /**
     * Number of tracks sent; MessageHandler uses it to pick the plural success message.
     */
    public int mCount;
    /**
     * True while registered on mTracks, so cleanup unregisters at most once.
     */
    public boolean mObserving;
    public final Track mTrack;
    public final boolean mReplace;

    public TrackFromHereAction(Track track, boolean replace) {
        this.mState = 1;
        this.mCount = 0;
        this.mObserving = false;
        this.mTrack = track;
        this.mReplace = replace;
    }

    @Override
    public final void setAdapter(ActionContext context) {
       this.mContext = context;
       List items = this.mTrack.lazyState.albumList();
       // With zero or several albums the starting album is ambiguous, so the action ends without
       // doing anything.
       if(items.size() != 1) {
          this.cleanup();
       } else {
          this.mAlbum = (Album)items.get(0);
          String userAgent = UserAgent.USER_AGENT;
          this.mState = 2;
          this.advance();
       }
    }

    public final void advance() {
       ActionDialogManager helper = this.mContext.getClientHelper();
       if(helper == null) {
          this.cleanup();
          return;
       }

       MpdServer server = helper.server;
       // A disconnected server ends the run in any state.
       if(!server.isConnected()) {
          this.cleanup();
          return;
       }

       String userAgent = UserAgent.USER_AGENT;
       // Subtracting one maps state 2 to 1 and state 4 to 3; any other state is logged as invalid
       // and ends the run.
       int stateIndex = this.mState - 1;
       if(stateIndex != 1) {
          if(stateIndex != 3) {
             Log.e("p0", "invalid state ".concat(String.valueOf(this.mState)));
             this.cleanup();
             return;
          }

          if(this.mAlbum == null) {
             this.cleanup();
             return;
          }

          MpdListObject tracks = this.mTracks;
          if(tracks == null) {
             this.cleanup();
             return;
          }

          // Sized for the album's tracks; the matching tracks are appended.
          ArrayList list = new ArrayList<>(this.mAlbum.trackCount);
          Track track = this.mTrack;
          int trackNumber = track.trackInfo.Track;
          String discLabel = track.getDiscLabel();
          int position = 0;
          // Without a track number there is no start point, so an error is shown.
          if(trackNumber == 0) {
             String[] args = new String[0];
             this.mContext.showStatus(StatusMessageType.Error, R.string.action_add_from_here_failed_no_track_number, args);
             this.cleanup();
             return;
          }

          // Collect the tracks of the same disc starting at this track's number
          for(MpdObject item : tracks.getList()) {
             if(item instanceof Track) {
                Track other = (Track)item;
                Command.TrackInfo info = other.trackInfo;
                // TextUtils.equals treats two null disc labels as equal. Example: starting at
                // track 3 of disc "1" keeps tracks 3, 4 and onward of disc "1", and drops track 2
                // of disc "1" and every track on disc "2".
                boolean fromHere = TextUtils.equals(discLabel, other.getDiscLabel()) && info.Track >= trackNumber;
                String agent = UserAgent.USER_AGENT;
                if(fromHere) {
                   list.add(info);
                }
                continue;
             }

             // A non-Track entry in the album's list aborts the whole action instead of being
             // skipped.
             this.cleanup();
             return;
          }

          String agent = UserAgent.USER_AGENT;
          Command.TrackInfo.TrackNumberOrderComparator comparator = new Command.TrackInfo.TrackNumberOrderComparator();
          try {
             Collections.sort(list, comparator);
          } catch (Exception e) {
             Log.e("g", "sort failed:", e);
          }

          this.mCount = list.size();
          this.mHandler = new MessageHandler(this);
          MpdStandaloneApp app = MpdStandaloneApp.instance;
          AppSettings settings = WidgetHelpers.getClient();
          AddToQueuePosition addPosition = settings.getAddToQueuePosition();
          boolean flag = settings.isInsertAndPlay();
          ServerStatus status = server.serverStats;
          // The position stays 0 for ordinal 1. For ordinal 3 with a current song, it is the slot
          // right after that song, so song 4 gives 5. Every other case uses -1.
          int ordinal = addPosition.ordinal();
          if(ordinal != 1) {
             position = -1;
             if(ordinal == 3 && status.hasSong()) {
                position = status.rawStatus.song + 1;
             }
          }

          MessageHandler handler = this.mHandler;
          int playlistlength = status.rawStatus.playlistlength;
          Command command = new Command.AddToQueue(this.mReplace, list, position, flag, playlistlength, null);
          command.setReplyHandler(handler);
          // A null result means nothing was sent and no reply will come, so the run ends here.
          if(server.sendCommand(command) == null) {
             this.cleanup();
             return;
          }

          this.mState = 5;
          return;
       }

       Album album = this.mAlbum;
       if(album == null) {
          this.cleanup();
          return;
       }

       // The tracks are fetched as a separate object, addressed by the album's URI for the track
       // tag.
       MpdObject object = MpdObject.create(MpdUris.objectUriForMeta(album, MpdTag.track));
       if(!(object instanceof Tracks)) {
          this.cleanup();
          return;
       }

       this.mTracks = (Tracks)object;
       // A list that is already loaded skips observation and goes straight to the send step.
       if(this.mTracks.isLoaded()) {
          this.mState = 4;
          this.advance();
          return;
       }

       this.mState = 3;
       // The observer stays registered through the send until cleanup removes it.
       object.registerObserver(this);
       this.mObserving = true;
    }

    @Override
    public final void onObjectChanged(MpdObject object) {
    }

    public final void cleanup() {
        String userAgent = UserAgent.USER_AGENT;
        MpdObject tracks = this.mTracks;
        // A repeat call does nothing further, because mObserving is cleared here; mState is left
        // as it is.
        if(tracks != null && this.mObserving) {
            tracks.unregisterObserver(this);
            this.mObserving = false;
        }

        if(this.mHandler != null) {
            this.mHandler = null;
        }

    }

    @Override
    public final String toString() {
        return "TrackFromHereAction{mTrack=" + this.mTrack + ", mReplace=" + this.mReplace + ", mAlbum=" + this.mAlbum + ", mTracks=" + this.mTracks + ", mState=" + this.mState + "}";
    }

    @Override
    public final void onLoadStateChanged(MpdObject object) {
       LoadState loadState = object.getLoadState();
       // Load states other than done, failed or cancelled are ignored, so the action keeps
       // waiting.
       if(loadState.getLoadingDone()) {
          String userAgent = UserAgent.USER_AGENT;
          this.mState = 4;
          this.advance();
       } else if(loadState == LoadState.Failed || loadState == LoadState.Cancelled) {
          String[] args = new String[]{object.getLoadFailReason()};
          String userAgent = UserAgent.USER_AGENT;
          this.mContext.showStatus(StatusMessageType.Error, R.string.action_add_from_here_failed_to_load, args);
          this.cleanup();
       }

    }
}
