/*
 * Styles a track file row on top of the file-system item style, using two settings read once at
 * construction: show track title and show track number. The title prefers tag metadata over the
 * file's display name. The content description joins the disc/track text and the display name
 * through a dash-separated string resource when both are present.
 */
package software.pelvivia.android.mpd.data;

import app.ui.MpdObjectViewContext;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.config.AppSettings;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;

public final class FileItemStyle extends FsItemStyle {
    public final File file;
    public final boolean showSubtitle;
    public final boolean showTitle;

    public FileItemStyle(File file, MpdObjectViewContext mpdObjectViewContext) {
        super(file, mpdObjectViewContext);
        this.file = file;
        AppSettings appSettings = this.settings;
        // Both settings are read only here, so a preference change affects only styles built
        // afterwards.
        this.showTitle = appSettings.prefs.getBoolean(appSettings.keys.showTrackTitle, false);
        AppSettings appSettings2 = this.settings;
        this.showSubtitle = appSettings2.prefs.getBoolean(appSettings2.keys.showTrackNumber, false);
    }

    @Override // software.pelvivia.android.mpd.data.FsItemStyle
    public final CharSequence getTitle(MpdObjectViewContext mpdObjectViewContext) {
        if (this.showTitle) {
            Command.TrackInfo trackInfo = this.file.trackInfo;
            String title;
            // Order of preference is the Title tag (through describe), then a non-empty Name tag,
            // then the item's display name. For example, an empty Title and a Name of "Radio" give
            // "Radio".
            if (!trackInfo.Title.isEmpty()) {
                title = trackInfo.Title.describe();
            } else if (trackInfo.Name.length() == 0) {
                title = null;
            } else {
                title = trackInfo.Name;
            }
            if (title != null) {
                return title;
            }
        }
        // Also reached whenever the title setting is off.
        return this.fsItem.getDisplayName();
    }

    @Override
    public final CharSequence getContentDescription(Context context, MpdObjectViewContext mpdObjectViewContext) {
        String discAndTrack;
        boolean showDiscAndTrack = this.showSubtitle;
        File file = this.file;
        String displayName = null;
        if (showDiscAndTrack) {
            discAndTrack = file.trackInfo.formatDiscAndTrack(context.getResources());
        } else {
            discAndTrack = null;
        }
        if (this.showTitle) {
            displayName = file.getDisplayName();
        }
        Resources resources = context.getResources();
        // Both non-empty gives the dash-joined pair, and disc/track alone gives just that.
        // Otherwise the display name is returned, which is null when the title setting is off and
        // passes through even when it is an empty string.
        if (!TextUtils.isEmpty(discAndTrack)) {
            if (!TextUtils.isEmpty(displayName)) {
                return resources.getString(R.string.dash_separated_strings, discAndTrack, displayName);
            }
            return discAndTrack;
        } else if (displayName == null) {
            return null;
        } else {
            return displayName;
        }
    }
}
