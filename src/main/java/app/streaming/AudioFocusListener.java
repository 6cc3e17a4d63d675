/*
 * Reacts to system audio focus changes for the HTTP streaming service, with kind choosing the
 * behavior. Only kind 0 does anything, and it treats target as the HttpStreamingService. Focus
 * changes are ignored whenever the service's serverPackage is set. A transient loss lowers the
 * in-app player's volume and marks a stop as pending. A full loss stops MPD, calls stopAudioFocus
 * and stops the player. Regaining focus restarts playback if needed and restores full volume, and
 * the service's stopPending and focusLost flags carry state between these calls.
 */
package app.streaming;

import android.media.AudioManager;
import android.util.Log;

import app.common.UserAgent;
import app.player.MediaPlayerWrapper;

import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;

/**
 * Focus listener of the HTTP streaming service: kind 0 treats target as an HttpStreamingService;
 * other kinds do nothing.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Selects the behavior in onAudioFocusChange; only 0 is handled.
     */
    public final int kind;
    /**
     * For kind 0 this must be an HttpStreamingService, or the cast in onAudioFocusChange throws
     * ClassCastException.
     */
    public final Object target;

    public AudioFocusListener(int n, Object obj) {
        this.kind = n;
        this.target = obj;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        int type = this.kind;
        Object object = this.target;
        switch (type) {
            case 0: {
                HttpStreamingService httpStreamingService = (HttpStreamingService)object;
                String packageName = httpStreamingService.serverPackage;
                // A non-null serverPackage ends handling here, so packageName is always null
                // wherever it is used below.
                if (packageName != null) break;
                // -3 is AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: playback keeps going at
                // reduced volume, and stopPending lets the next focus gain restore it.
                if (focusChange == -3) {
                    String tag = UserAgent.USER_AGENT;
                    httpStreamingService.stopPending = true;
                    httpStreamingService.focusLost = false;
                    object = httpStreamingService.mediaPlayer;
                    // Volume is changed only for the in-app player, where the controller has no
                    // externalPackage and holds a MediaPlayerWrapper; failures are logged and
                    // ignored.
                    if (object != null && ((MediaPlaybackController)object).externalPackage == null && (object = ((MediaPlaybackController)object).mediaPlayer) != null) {
                        try {
                            ((MediaPlayerWrapper)object).player.setVolume(0.2f);
                        }
                        catch (Exception exception) {
                            Log.e("p", "Failed to set volume", exception);
                        }
                    }
                } else if (focusChange != -2) {
                    // -1 is AUDIOFOCUS_LOSS and 1 is AUDIOFOCUS_GAIN; every other value is
                    // ignored.
                    if (focusChange != -1) {
                        if (focusChange != 1) break;
                        String tag = UserAgent.USER_AGENT;
                        // Playback restarts only after a recorded loss, only when a last stream
                        // config exists and the state is Stopped or None; MPD is then told to play
                        // if it is not already playing.
                        if (httpStreamingService.focusLost || httpStreamingService.stopPending) {
                            httpStreamingService.focusLost = false;
                            httpStreamingService.stopPending = false;
                            object = httpStreamingService.lastConfig;
                            if (object != null) {
                                PlaybackState playbackState = httpStreamingService.playState;
                                if (playbackState == PlaybackState.Stopped || playbackState == PlaybackState.None) {
                                    httpStreamingService.startPlayer((HttpStreamDescriptor)object, packageName, httpStreamingService.playerSettings);
                                    object = httpStreamingService.serverConnection;
                                    if (object != null && !((MpdServer)object).serverStats.isPlaying()) {
                                        ((MpdServer)object).play();
                                    }
                                }
                            }
                        }
                        // Full volume is restored on every gain, whether or not playback was
                        // restarted.
                        if ((object = httpStreamingService.mediaPlayer) != null && ((MediaPlaybackController)object).externalPackage == null && (object = ((MediaPlaybackController)object).mediaPlayer) != null) {
                            try {
                                ((MediaPlayerWrapper)object).player.setVolume(1.0f);
                            }
                            catch (Exception exception) {
                                Log.e("p", "Failed to set volume", exception);
                            }
                        }
                    } else {
                        String tag = UserAgent.USER_AGENT;
                        // A permanent loss clears both flags, so a later gain does not restart
                        // playback on its own.
                        httpStreamingService.stopPending = false;
                        httpStreamingService.focusLost = false;
                        object = httpStreamingService.serverConnection;
                        if (object != null) {
                            ((MpdServer)object).stop();
                        }
                        httpStreamingService.stopAudioFocus();
                        httpStreamingService.stopPlayer();
                    }
                } else {
                    // -2 is AUDIOFOCUS_LOSS_TRANSIENT, handled exactly like the ducking case: the
                    // volume drops to 0.2 rather than pausing.
                    String tag = UserAgent.USER_AGENT;
                    httpStreamingService.stopPending = true;
                    httpStreamingService.focusLost = false;
                    object = httpStreamingService.mediaPlayer;
                    if (object != null && ((MediaPlaybackController)object).externalPackage == null && (object = ((MediaPlaybackController)object).mediaPlayer) != null) {
                        try {
                            ((MediaPlayerWrapper)object).player.setVolume(0.2f);
                        }
                        catch (Exception exception) {
                            Log.e("p", "Failed to set volume", exception);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
