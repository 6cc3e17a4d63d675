/*
 * Supplies the title, subtitle and default icon for a playlist file row. The subtitle follows
 * FsItemStyle: in favorites it is the folder part of the playlist path, and elsewhere it is the
 * last-modified text when that setting is on. Unlike FsItemStyle, settings are fetched on each
 * call instead of being kept from construction.
 */
package software.pelvivia.android.mpd.data;

import app.ui.MpdObjectViewContext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.config.AppSettings;
import app.db.server.MpdTag;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;


import widget.WidgetHelpers;

public final class PlaylistFileStyle extends BaseListener {
    public final MpdObjectViewContext item;
    public final PlaylistFile playlistFile;

    public PlaylistFileStyle(PlaylistFile playlistFile, MpdObjectViewContext mpdObjectViewContext) {
        this.playlistFile = playlistFile;
        this.item = mpdObjectViewContext;
    }

    @Override
    public final CharSequence getTitle(MpdObjectViewContext mpdObjectViewContext) {
        return this.playlistFile.getDisplayName();
    }

    @Override
    public final CharSequence getSubtitle(MpdObjectViewContext mpdObjectViewContext) {
        MpdTag uriType = this.item.contextUri.type;
        MpdTag favorites = MpdTag.favorites;
        PlaylistFile playlistFile = this.playlistFile;
        // Example: "lists/party.m3u" gives "lists". A null path or one without a slash gives "/".
        if (uriType == favorites) {
            String playlist = playlistFile.playlistInfo.playlist;
            FsItemType meta = FSItem.meta;
            if (playlist != null) {
                int lastIndexOf = playlist.lastIndexOf("/");
                if (lastIndexOf != -1) {
                    return playlist.substring(0, lastIndexOf);
                }
            }
            return "/";
        }
        MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
        // Fetched at call time, so a changed preference shows on the next bind.
        AppSettings client = WidgetHelpers.getClient();
        if (client.prefs.getBoolean(client.keys.showLastModified, false)) {
            return playlistFile.getLastModifiedDisplay();
        }
        return null;
    }

    @Override
    public final Drawable getDefaultIcon(Context context) {
        return this.playlistFile.getdMeta().getTintedIcon(context);
    }
}
