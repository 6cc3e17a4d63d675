/*
 * Describes how a Preset is shown as a list row: its display name as title, a filter summary as
 * subtitle, an options summary as content description and its type's tinted icon. The kind given
 * to the constructor picks the concrete preset class: 0 means PresetAllTracks, and any other value
 * means PresetRandomAlbum.
 */
package software.pelvivia.android.mpd.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.db.server.MpdTag;
import app.ui.MpdObjectViewContext;

public final class PresetRowDescriptor extends BaseListener {

    public final int kind;
    public final Preset preset;
    public final Preset typedPreset;

    public PresetRowDescriptor(Preset preset, int kind) {
        this.kind = kind;
        this.preset = preset;
        this.typedPreset = preset;
    }

    @Override
    public final CharSequence getTitle(MpdObjectViewContext ctx) {
        return preset.getDisplayName();
    }

    @Override
    public final CharSequence getSubtitle(MpdObjectViewContext ctx) {
        // The kind must match the preset's class, otherwise the cast throws ClassCastException.
        // The filter is described against the track tag for all-tracks presets and against the
        // album tag otherwise.
        switch (kind) {
            case 0: {
                PresetAllTracks preset = (PresetAllTracks) typedPreset;
                return preset.filter.describe(MpdTag.track);
            }
            default: {
                PresetRandomAlbum preset = (PresetRandomAlbum) typedPreset;
                return preset.filter.describe(MpdTag.album);
            }
        }
    }

    @Override
    public final CharSequence getContentDescription(Context context,
                                         MpdObjectViewContext ctx) {
        switch (kind) {
            case 0: {
                PresetAllTracks preset = (PresetAllTracks) typedPreset;
                // Passes the text view's text size when the view context has one, and null
                // otherwise.
                return preset.options.describe(context, ctx.textView != null ? ctx.textView.getTextSize() : null);
            }
            default: {
                PresetRandomAlbum preset = (PresetRandomAlbum) typedPreset;
                return preset.options.describe(context, ctx.textView != null ? ctx.textView.getTextSize() : null);
            }
        }
    }

    @Override
    public final Drawable getDefaultIcon(Context ctx) {
        return preset.getdMeta().getTintedIcon(ctx);
    }
}
