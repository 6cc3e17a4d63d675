/*
 * Shows the footer mini player: play/pause, stop, previous, next, the current track title, a 0–100
 * volume bar and an options view. onViewCreated looks up the views, wires their click and seek
 * listeners, and picks up the footer pane's MiniPlayerBehavior from the activity. Status arrives
 * through onStart, onConnected and onStatusUpdate, and each of these feeds applyStatus, which sets
 * the enabled states, icon, title and volume. All of these paths use the view fields, so they rely
 * on onViewCreated having run first. syncMiniPlayerState moves the mini player to follow whether
 * the content pane's action mode is active.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.UserAgent;
import app.favorites.LongClickHandler;
import app.ui4.InsetRuleSets;
import app.ui4.ViewUtils;
import app.ui4.TableLogKt;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.panes.FooterPane;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.view.MicroPlayerOptionsView;
import software.pelvivia.android.mpd.view.MiniPlayerBehavior;
import widget.WidgetHelpers;

public class PlayerControlsFragment extends ServerFragment implements FooterPane {
    /**
     * Volume bar position used when the server reports no usable volume.
     */
    public static final int DEFAULT_VALUE = 0;
    public ImageView nextButton;
    public ImageView playPauseButton;
    public ImageView prevButton;
    public ImageView stopButton;
    public TextView currentTrackLabel;
    public MicroPlayerOptionsView moreOptions;
    public MiniPlayerBehavior miniPlayerBehavior;
    public SeekBar volumeSeekBar;
    public TextView volumeMinLabel;
    public TextView volumeMaxLabel;

    /**
     * While true, applyStatus leaves the bar's position alone, so a status update does not move
     * the thumb during a drag.
     */
    public boolean userSeeking = false;

    public final void applyStatus(ServerStatus status) {
        boolean isPlaylistEmpty = status.isPlaylistEmpty();
        MpdServer connection = this.getConnection();
        // A missing connection counts as disconnected, which disables every playback button.
        boolean isConnected = connection != null ? connection.isConnected() : false;

        boolean showVolumeControl;
        MicroPlayerOptionsView microPlayerOptionsView1 = moreOptions;
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        // The options view receives the status only when the mini-controls icon setting is on;
        // otherwise it is given null.
        ServerStatus optionsStatus = WidgetHelpers.getClient().isMiniControlsIcon() ? status : null;
        microPlayerOptionsView1.setStatus(optionsStatus);

        // Stop and previous need a connection, a non-stopped player and a non-empty queue. Next
        // also needs hasNextSong, so on the last queued song next is disabled while previous stays
        // enabled.
        this.stopButton.setEnabled(isConnected && !status.isStopped() && !isPlaylistEmpty);
        this.playPauseButton.setEnabled(isConnected && !isPlaylistEmpty);
        this.playPauseButton.setImageResource(status.isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
        this.prevButton.setEnabled(isConnected && !status.isStopped() && !isPlaylistEmpty);
        this.nextButton.setEnabled(isConnected && !status.isStopped() && !isPlaylistEmpty && status.hasNextSong());
        this.updateTrackTitle(status.currentTrack);
        // A negative volume means the server exposes no volume; for example, -1 disables both
        // labels and the bar and resets it to 0.
        showVolumeControl = status.rawStatus.volume >= 0;
        this.volumeMinLabel.setEnabled(showVolumeControl);
        this.volumeMaxLabel.setEnabled(showVolumeControl);
        if (showVolumeControl) {
            this.volumeSeekBar.setEnabled(true);
            if (!this.userSeeking) {
                int volume = status.rawStatus.volume;
                // The volume is used as the position directly, which matches the bar's maximum of
                // 100 set in onViewCreated.
                this.volumeSeekBar.setProgress(volume);
            }
        } else {
            this.volumeSeekBar.setEnabled(false);
            this.volumeSeekBar.setProgress(DEFAULT_VALUE);
        }

    }

    public final void updateTrackTitle(@Nullable Command.TrackInfo track) {
        String title;
        // With no track, the title falls back to a queue summary. This happens only when a
        // connection and context exist and no song is current; the queue length is passed both as
        // the plural count and as its format argument.
        if (track == null) {
            MpdServer connection = this.getConnection();
            Context context = this.getContext();
            if (connection != null && context != null && !connection.serverStats.hasSong()) {
                int songCount = connection.serverStats.rawStatus.playlistlength;
                title = AppUtils.getQuantityString2(context, R.plurals.title_player_queue_content, R.string.queue_is_empty, songCount, songCount);
            } else {
                // With no connection or context, or when a song is current but no track was
                // passed, the title is cleared.
                title = "";
            }
        } else {
            // Otherwise the title comes from the track's getTitleOrName.
            title = track.getTitleOrName();
        }

        TextView textView = this.currentTrackLabel;
        textView.setText(title);
    }

    /**
     * Does nothing when there is no behavior or no content pane.
     */
    public final void syncMiniPlayerState() {
        if (this.miniPlayerBehavior != null) {
            ActionModeFragment parent = this.getContentPane();
            if (parent != null) {
                MiniPlayerBehavior miniplayer = miniPlayerBehavior;

                boolean collapse = parent.isActionModeActive();

                // Acts only when behavior state 1 disagrees with whether action mode is active.
                // Then the state is set to 1 (action mode) or 2, and the view animates to
                // collapsedOffset or to parentHeight.
                if ((miniplayer.state == 1) != collapse) {

                    if (collapse) {
                        String userAgent = UserAgent.USER_AGENT;
                        miniplayer.state = 1;
                        // -1 marks an offset not yet measured; the state still changes, but the
                        // animation is skipped until both values are known.
                        if (miniplayer.parentHeight != -1) {
                            int offset = miniplayer.collapsedOffset;
                            if (offset != -1) {
                                miniplayer.viewOffsetHelper.animateTo(offset);
                                return;
                            }
                        }
                    } else {
                        String userAgent = UserAgent.USER_AGENT;
                        miniplayer.state = 2;
                        int offset = miniplayer.parentHeight;
                        if (offset != -1 && miniplayer.collapsedOffset != -1) {
                            miniplayer.viewOffsetHelper.animateTo(offset);
                        }
                    }

                }
            }

        }
    }

    @Override
    public final void onConnected() {
        MpdServer connection = this.getConnection();
        if (connection != null) {
            // Refreshes every control from the connection's current status once connected.
            this.applyStatus(connection.serverStats);
        }

    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_controls_fragment, container, false);
    }

    @Override
    public final void onCurrentTrackChanged(@Nullable Command.TrackInfo currentTrack) {
        this.updateTrackTitle(currentTrack);
    }

    @Override
    public final void onOutputsUpdated(@NonNull List outputs) {
        this.moreOptions.setOutputs(outputs);
    }

    @Override
    public final void onStart() {
        super.onStart();
        MpdServer connection = this.getConnection();
        if (connection != null) {
            this.applyStatus(connection.serverStats);
            // Outputs are pushed on start as well, since onOutputsUpdated only reports later
            // changes.
            ArrayList outputStats = connection.outputs;

            this.moreOptions.setOutputs(outputStats);
        }

    }

    @Override
    public final void onStatusUpdate(@NonNull ServerStatus current) {
        this.applyStatus(current);
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies system-window insets as margins on three sides and leaves one side (the second
        // argument) unchanged.
        TableLogKt.applyInsets(view, InsetRuleSets.MARGIN, InsetRuleSets.NONE, InsetRuleSets.MARGIN, InsetRuleSets.MARGIN);


        FragmentActivity activity = this.requireActivity();

        // The footer pane is found in the activity, not in this fragment's view, because its
        // behavior belongs to that container's CoordinatorLayout params.
        View parentOfActivity = activity.findViewById(R.id.footer_pane);

        Rect tempRect = ViewUtils.tempRect;
        // The footer pane's coordinator behavior, if it has one
        CoordinatorLayout.Behavior behavior = null;
        if (parentOfActivity != null) {
            ViewGroup.LayoutParams layoutParams = parentOfActivity.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
            }
        }
        // If the pane or behavior is missing, miniPlayerBehavior stays null and
        // syncMiniPlayerState does nothing.
        if (behavior instanceof MiniPlayerBehavior) {
            this.miniPlayerBehavior = (MiniPlayerBehavior) behavior;
        }

        this.moreOptions = (MicroPlayerOptionsView) view.findViewById(R.id.more_options);

        this.moreOptions.setOnClickListener(new ActionClickListener2(this, 0));

        this.volumeMinLabel = (TextView) view.findViewById(R.id.volume_label_min);

        this.volumeMaxLabel = (TextView) view.findViewById(R.id.volume_label_max);

        this.volumeSeekBar = (SeekBar) view.findViewById(R.id.volume);

        // A range of 0–100 lets the server volume map to the position one to one.
        this.volumeSeekBar.setMax(100);

        // The seek listener (code 0) handles volume changes made on the bar.
        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, 0));

        this.currentTrackLabel = (TextView) view.findViewById(R.id.current_track);

        // Tapping the title goes to ActionClickListener2 code 1, and the more-options view uses
        // code 0.
        this.currentTrackLabel.setOnClickListener(new ActionClickListener2(this, 1));

        // The selected state lets a marquee-ellipsized title scroll.
        this.currentTrackLabel.setSelected(true);

        // Codes 2 to 5 go to play/pause, stop, previous and next, in that order.
        ActionClickListener2 button6 = new ActionClickListener2(this, 2);

        this.playPauseButton = (ImageView) view.findViewById(R.id.play_pause);

        this.playPauseButton.setOnClickListener(button6);

        // A long press on play/pause is handled separately by LongClickHandler code 6.
        this.playPauseButton.setOnLongClickListener(new LongClickHandler(6, this));

        ActionClickListener2 button5 = new ActionClickListener2(this, 3);

        this.stopButton = (ImageView) view.findViewById(R.id.stop);

        this.stopButton.setOnClickListener(button5);

        ActionClickListener2 button4 = new ActionClickListener2(this, 4);

        this.prevButton = (ImageView) view.findViewById(R.id.prev);

        this.prevButton.setOnClickListener(button4);

        ActionClickListener2 button3 = new ActionClickListener2(this, 5);

        this.nextButton = (ImageView) view.findViewById(R.id.next);

        this.nextButton.setOnClickListener(button3);
    }
}
