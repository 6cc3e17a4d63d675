/*
 * Album list item: a TagTracks keyed by the album name, optionally narrowed by album artist and
 * date. These two qualifiers travel in several forms: as fields, as URI query parameters written
 * by makeUri and read by setMpdUri, as entries of the extras map read by the keep-annotated
 * constructor, and as equality clauses added to the server filter and the load command. When the
 * AlbumByName load command succeeds, onLoadCommandSuccess copies in the first track's file path,
 * the joined artist and composer names, the duration and the track count. Static META and the
 * comparators are set up once for every Album.
 */
package software.pelvivia.android.mpd.data;

import widget.WidgetHelpers;
import actions.ActionContext;
import actions.ActionMenu;
import actions.CreateShortcutAction;
import actions.TagTracksActionSet;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.core.content.pm.ShortcutManagerCompat;

import app.config.IntPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Map;

import app.db.server.MpdUri;
import app.db.server.MpdTag;

import app.config.ConfigUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.Filter2;
import software.pelvivia.android.mpd.server.MpdName;

import app.ui.ListItemPart;
import app.ui.ItemRenderer;
import app.ui.MiscUtilsKt;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;

public class Album extends TagTracks implements NamedItem {

    /**
     * One shared type descriptor for every Album; it is filled by configureMeta in the static
     * block.
     */
    public static final MpdObjectFactory META = new MpdObjectFactory(3);

    public static final SortOrderComparator byNameComparator;
    /**
     * Derived from byNameComparator with Collections.reverseOrder, so it must be assigned after
     * that one.
     */
    public static final Comparator byNameReverseComparator;

    public String artistNames;

    public String composerNames;

    public String filePath;

    public String albumArtistName;

    public String date;

    static {
        configureMeta(META);
        byNameComparator = new SortOrderComparator(0);
        byNameReverseComparator = Collections.reverseOrder(byNameComparator);
    }

    public Album(MpdName name) {
        super(name, getMeta());
    }

    /**
     * Albums also calls this on its own descriptor, so settings made here apply to the album list
     * as well. The common track-list defaults come first, and the album-specific values then
     * overwrite them. types lists track, artist and composer as the tags under an album.
     */
    public static void configureMeta(ListItemType meta) {
        TagTracks.configureMetaForTrackList(meta);
        meta.serverType = MpdTag.album;
        meta.mpdType = MpdTag.album;
        meta.itemClass = Album.class;
        meta.listClass = Albums.class;
        meta.gridLayoutId = R.layout.tag_grid_item;
        meta.titleRes = R.string.title_album;
        meta.listTitleRes = R.string.title_albums;
        meta.countPluralRes = R.plurals.number_of_albums;
        meta.emptyRes = R.string.no_albums;
        meta.iconRes = R.drawable.ic_album;
        meta.types = new MpdTag[]{MpdTag.track, MpdTag.artist, MpdTag.composer};
        meta.hasSearch = true;
    }

    public static ListItemType getMeta() {
        return META;
    }

    @Override
    public final String getLabel() {
        // The first loaded track's file path, or empty before any load has succeeded.
        String str = this.filePath;
        return str != null ? str : "";
    }

    @Override
    public final ActionMenu getActionSet(ActionContext ctx) {
        TagTracksActionSet action = new TagTracksActionSet(ctx, this);
        action.tracksReplaceQueueSuccess = R.string.album_replace_queue_success;
        action.tracksReplaceQueueFailure = R.string.album_replace_queue_failure;
        action.tracksAddQueueSuccess = R.string.album_add_to_queue_success;
        action.tracksAddQueueFailure = R.string.album_add_to_queue_failure;
        action.tracksAddPlaylistSuccess = R.string.album_add_to_playlist_success;
        action.tracksReplacePlaylistSuccess = R.string.album_replace_playlist_success;
        // The shortcut action is added only when the launcher supports pinned shortcuts.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(ctx.getContext())) {
            action.addAction(new CreateShortcutAction(this));
        }
        return action;
    }

    @Override
    public final int getClickActionId(ActionContext ctx) {
        // Starts from the default 10. A stored preference replaces it only when it parses to a
        // non-zero value. Any exception while reading or parsing also keeps 10, and the chosen
        // value is then mapped to an action resource id.
        IntPreference preferences = WidgetHelpers.getClient();
        int clickAction = 10;
        try {
            String value = preferences.prefs.getString(preferences.keys.clickActionKey, null);
            if (value != null) {
                int parsed = MiscUtilsKt.parseClickAction(value);
                if (parsed != 0) {
                    clickAction = parsed;
                }
            }
        } catch (Exception ignored) {
            // keep the default click action
        }
        return MiscUtilsKt.toActionResId(clickAction);
    }

    public final TagTracksDisplayer fieldsProvider = new TagTracksDisplayer(this, 0);

    @Override
    public final TrackPresenter getFieldsProvider(Context context, MpdObjectViewContext holder) {
        return fieldsProvider;
    }

    /**
     * Returns null when no effective album tag exists. A missing album artist or date becomes an
     * empty string, so the command always receives three strings.
     */
    @Override
    public final Command getLoadCommand() {
        MpdTag examinedTag = getEffectiveMpdTag(MpdTag.album);
        if (examinedTag == null) return null;
        MpdName name = this.getMpdName();
        String first = name.first();
        String albumArtist = this.albumArtistName;
        if (albumArtist == null) albumArtist = "";
        String date = this.date;
        if (date == null) date = "";
        return new Command.AlbumByName(examinedTag, first, albumArtist, date);
    }

    @Override
    public final String getSuggestedPlaylistName() {
        String name = this.getDisplayName();
        if (!TextUtils.isEmpty(this.albumArtistName)) {
            // For example, "Abbey Road" with album artist "The Beatles" becomes "Abbey Road – The
            // Beatles" (joined with an en dash) before the name is sanitized.
            name = name + " \u2013 " + albumArtistName;
        }
        return Command.Companion.sanitizeName(name);
    }

    @Override
    public final Filter2 getTagFilter() {
        // A null base filter short-circuits to null. Otherwise non-empty album artist and date
        // values each add an equality clause joined with and.
        Filter2 base = super.getTagFilter();
        if (base == null) return null;
        if (!TextUtils.isEmpty(albumArtistName)) {
            MpdName filterName = new MpdName(albumArtistName != null ? albumArtistName : "");
            base.and(Filter2.forValue(MpdTag.albumartist, filterName));
        }
        if (!TextUtils.isEmpty(date)) {
            MpdName filterName = new MpdName(date != null ? date : "");
            base.and(Filter2.forValue(MpdTag.date, filterName));
        }
        return base;
    }

    @Override
    public final MpdUri makeUri() {
        // With album artist "X" and date "1999" the result is the base URI plus
        // ?albumartist=X&date=1999. With neither set, the base URI is returned unchanged. These
        // query keys are the ones setMpdUri reads back.
        MpdUri baseUri = MpdUri.fromItem(this);
        boolean hasArtist = !TextUtils.isEmpty(this.albumArtistName);
        boolean hasDate = !TextUtils.isEmpty(this.date);
        if (!hasArtist && !hasDate) return baseUri;
        Uri.Builder builder = baseUri.uri.buildUpon();
        if (hasArtist) {
            builder.appendQueryParameter("albumartist", this.albumArtistName);
        }
        if (hasDate) {
            builder.appendQueryParameter("date", this.date);
        }
        return new MpdUri(builder.build());
    }

    @Override
    public final void onLoadCommandSuccess(Command cmd) {
        // Fields are copied only from the current command of the AlbumByName type. super is called
        // in every case.
        if (isCurrentCommand(cmd)) {
            if (cmd instanceof Command.AlbumByName) {
                Command.AlbumByName loadCmd = (Command.AlbumByName) cmd;
                this.filePath = loadCmd.getFirstTrack().file;
                ArrayList artists = loadCmd.getArtists();
                this.artistNames = TextUtils.join(", ", artists);
                this.composerNames = TextUtils.join(", ", loadCmd.getComposers());
                this.duration = loadCmd.getDuration();
                // The text forms are reset to null together with the new numbers, so text built
                // from the old numbers is dropped.
                this.durationText = null;
                this.trackCount = loadCmd.getTrackCount();
                this.trackCountText = null;
            }
        }
        super.onLoadCommandSuccess(cmd);
    }

    @Override
    public final void prepareView(View widget, MpdObjectViewContext objectContext) {
        super.prepareView(widget, objectContext);
        if (widget instanceof ItemRenderer) {
            // Inside search results the start indicator is shown as well.
            EnumSet fields = EnumSet.of(ListItemPart.Title, ListItemPart.SubTitle, ListItemPart.Duration, ListItemPart.Extra1, ListItemPart.Extra2, ListItemPart.ItemImage);
            if (objectContext.contextUri.isSearch()) {
                fields.add(ListItemPart.StartIndicator);
            }
            ((ItemRenderer) widget).setFieldsMask(fields);
        }
    }

    @Override
    public final void setMpdUri(MpdUri uri) {
        super.setMpdUri(uri);
        // getQueryParameter yields null for an absent key, so a URI without qualifiers clears
        // fields left over from an earlier URI.
        this.albumArtistName = uri.uri.getQueryParameter("albumartist");
        this.date = uri.uri.getQueryParameter("date");
    }

    @Keep
    public Album(String name, Map<String, String> extras) {
        super(new MpdName(name), extras, getMeta());
        if (extras != null) {
            ArrayMap<String, String> params = this.extraParams;
            this.albumArtistName = params == null ? null : (String) params.get("albumartist");

            ArrayMap<String, String> params2 = this.extraParams;
            this.date = params2 == null ? null : (String) params2.get("date");
        }
    }
}
