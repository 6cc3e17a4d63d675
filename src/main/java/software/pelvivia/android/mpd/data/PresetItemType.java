/*
 * Configures the list kind for presets: item and list classes, preset tag types, fragments,
 * layout, title, empty and count resources, icon, and context and action-mode menus, with playback
 * allowed. Preset items are built from a URI by its name. The name chooses one of the two known
 * preset classes, and any other name falls back to a generic track source.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import app.ui2.HeaderFragment;
import app.ui2.PresetDetailsFragment;

import software.pelvivia.android.mpd.R;
import app.db.server.MpdTag;

import app.db.server.MpdUri;

public class PresetItemType extends ListItemType {
    public PresetItemType() {
        this.itemClass = Preset.class;
        this.listClass = Presets.class;
        this.serverType = MpdTag.preset;
        this.mpdType = MpdTag.preset;
        this.detailsActionRes = R.id.action_view_details;
        this.sourceClass = PresetDetailsFragment.class;
        this.actionClass = HeaderFragment.class;
        this.listLayoutId = R.layout.playlists_list_item;
        this.titleRes = R.string.title_preset;
        this.listTitleRes = R.string.title_presets;
        this.emptyRes = R.string.no_presets;
        this.countPluralRes = R.plurals.number_of_presets;
        this.iconRes = R.drawable.ic_auto_awesome_24;
        // Merged through addContextMenus instead of assigned, so entries already present are kept.
        addContextMenus(R.menu.playable, R.menu.favoritable, R.menu.preset);
        this.allowsPlayback = true;
        // Replaces actionModeMenus outright.
        this.actionModeMenus = new int[]{R.menu.preset_action_mode};
        this.actionModeTitleRes = R.string.title_preset_edit;
    }

    @Override // software.pelvivia.android.mpd.data.ListItemType
    public final MpdObject createItem(MpdUri mpdUri) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
        // Both preset classes take the URI's server id and secondary id, and the URI name, through
        // describe, picks the class.
        long secondaryId = mpdUri.secondaryId;
        String describe = mpdUri.getMpdName().describe();
        // Matching is exact and case-sensitive. For example, "all_tracks" gives a PresetAllTracks
        // with the same ids, while "All_Tracks" goes to the fallback.
        if (kotlin.jvm.internal.Intrinsics.areEqual(describe, "random_album")) {
            MpdObject presetRandomAlbum = new PresetRandomAlbum(mpdUri.serverId, secondaryId);
            presetRandomAlbum.setMpdUri(mpdUri);
            return presetRandomAlbum;
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(describe, "all_tracks")) {
            MpdObject presetAllTracks = new PresetAllTracks(mpdUri.serverId, secondaryId);
            presetAllTracks.setMpdUri(mpdUri);
            return presetAllTracks;
        } else {
            Preset.Companion companion = Preset.Companion;
            // An unknown name is logged and becomes a TrackSourceFactory item, and no exception is
            // thrown.
            Log.e("Preset", "Unknown preset \"" + describe + "\"");
            CatchAllItem.Companion.getClass();
            return TrackSourceFactory.fromUri(mpdUri);
        }
    }
}
