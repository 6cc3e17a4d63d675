/*
 * Mutable record of a playlist's identifiers and player option flags, where a null Boolean means
 * the option is unset. The named constructor sets dbId to -1 and serverId to 0; the no-argument
 * one leaves both at 0 and the name null.
 */
package software.pelvivia.android.mpd.server;

public final class PlaylistData2 {
    public long dbId;
    public long serverId;
    public Boolean random;
    public Boolean repeat;
    public Boolean single;
    public Boolean consume;
    public String playlistName;
    public Boolean xFade;
    public Boolean replayGain;

    public PlaylistData2(final String playlistName) {
        dbId = -1L;
        serverId = 0L;
        this.playlistName = playlistName;
    }

    public PlaylistData2() {
    }

    @Override
    public String toString() {
        // Prints each field, including null flags, as "null".
        return "PlaylistData{" +
                "mDbId=" + dbId +
                ", mPlaylistName='" + playlistName + '\'' +
                ", mServerId=" + serverId +
                ", mPlayerRandom=" + random +
                ", mPlayerRepeat=" + repeat +
                ", mPlayerSingle=" + single +
                ", mPlayerConsume=" + consume +
                ", mPlayerXFade=" + xFade +
                ", mPlayerReplayGain=" + replayGain +
                '}';
    }
}
