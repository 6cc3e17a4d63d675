/*
 * Adapts a Kotlin two-argument callback to a preset's filter. It casts the preset to its concrete
 * class, then applies the filter with the action context, a long value and a fixed tag.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;

import app.db.server.MpdTag;

/** Kind 0 runs the action for an all-tracks preset, any other kind for a random-album preset. */
public final class PresetActionInvoker implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Preset preset;

    public PresetActionInvoker(Preset preset, int kind) {
        this.kind = kind;
        this.preset = preset;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object actionArg, Object numberArg) {
        int currentKind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Preset preset = this.preset;
        switch (currentKind) {
            case 0:
                // The cast throws ClassCastException unless kind 0 is paired with a
                // PresetAllTracks; the default branch likewise requires a PresetRandomAlbum.
                Preset allTracks = (PresetAllTracks) preset;
                ActionContext actionContext = (ActionContext) actionArg;
                // Unboxed, so the second argument must be a non-null Long.
                long longValue = (Long) numberArg;
                PlaceholderListItem placeholderListItem = PresetAllTracks.META;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionContext, "actionContext");
                // All-tracks presets apply their filter at track level.
                allTracks.filter.apply(actionContext, longValue, MpdTag.track);
                return unit;
            default:
                Preset randomAlbum = (PresetRandomAlbum) preset;
                ActionContext actionContext2 = (ActionContext) actionArg;
                long longValue2 = (Long) numberArg;
                PresetRandomAlbum.Companion companion = PresetRandomAlbum.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionContext2, "actionContext");
                // Random-album presets apply their filter at album level.
                randomAlbum.filter.apply(actionContext2, longValue2, MpdTag.album);
                return unit;
        }
    }
}
