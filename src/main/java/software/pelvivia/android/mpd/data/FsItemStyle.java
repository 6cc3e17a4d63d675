/*
 * Supplies the row content for a file-system item (title, subtitle, default icon and cover art)
 * using the app settings captured at construction. Cover art is requested from the shared album
 * art loader, keyed by the item's label as an album path. An AlbumArtLoadCallback then shows or
 * hides the image view. The subtitle depends on the list context: in favorites it is the item's
 * parent folder, and elsewhere it is the last-modified text when that setting is on.
 */
package software.pelvivia.android.mpd.data;

import app.ui.MpdObjectViewContext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.albumart.ImageSize;
import app.albumart.ImageSpec;
import app.albumart.SpecType;
import app.ui3.AlbumArtLoader2;
import app.config.AppSettings;
import app.db.server.MpdTag;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;


import widget.WidgetHelpers;

public class FsItemStyle extends BaseListener {
    public final FSItem fsItem;
    public final MpdObjectViewContext item;
    public final AppSettings settings;

    public FsItemStyle(FSItem fSItem, MpdObjectViewContext mpdObjectViewContext) {
        this.fsItem = fSItem;
        this.item = mpdObjectViewContext;
        MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
        // Settings are captured once and shared by every method below.
        this.settings = WidgetHelpers.getClient();
    }

    @Override
    public final void loadCover(ImageView imageView, MpdObjectViewContext mpdObjectViewContext) {
        // With album art off for files, the view is hidden (8 is View.GONE) and no load starts.
        if (!this.settings.isFilesShowAlbumArt()) {
            imageView.setVisibility(8);
            return;
        }
        imageView.getContext();
        // The image size comes from the view context passed in, not from the one stored at
        // construction.
        ImageSize imageSize = mpdObjectViewContext.itemImageSize;
        Context context = imageView.getContext();
        AlbumArtLoadCallback callback = new AlbumArtLoadCallback(imageView, context, imageSize);
        FSItem fSItem = this.fsItem;
        String label = fSItem.getLabel();
        AlbumArtLoader2.loadAlbumArt(context, fSItem.getServer(), new ImageSpec(label, imageSize, SpecType.AlbumPath), imageView, MpdTag.album, callback);
    }

    @Override
    public CharSequence getTitle(MpdObjectViewContext mpdObjectViewContext) {
        return this.fsItem.getDisplayName();
    }

    @Override
    public final CharSequence getSubtitle(MpdObjectViewContext mpdObjectViewContext) {
        MpdTag uriType = this.item.contextUri.type;
        MpdTag favorites = MpdTag.favorites;
        FSItem fSItem = this.fsItem;
        // Parent path example: "music/rock/a.flac" gives "music/rock". A null path or one without
        // a slash gives "/".
        if (uriType == favorites) {
            String path = fSItem.dirEntry.getPath();
            if (path != null) {
                int lastIndexOf = path.lastIndexOf("/");
                if (lastIndexOf != -1) {
                    return path.substring(0, lastIndexOf);
                }
            }
            return "/";
        }
        AppSettings appSettings = this.settings;
        if (appSettings.prefs.getBoolean(appSettings.keys.showLastModified, false)) {
            return fSItem.getLastModifiedDisplay();
        }
        // Outside favorites and with the last-modified setting off, there is no subtitle text.
        return null;
    }

    @Override
    public final Drawable getDefaultIcon(Context context) {
        return this.fsItem.getdMeta().getTintedIcon(context);
    }
}
