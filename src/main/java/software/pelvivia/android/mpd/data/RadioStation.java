/*
 * Represents one radio station as a list item, holding the station's database row in stationRow
 * and what the server reports while it plays in trackInfo. The static configure sets up the shared
 * item type, and RadioStations reuses it for its own type. A station is filled either from a
 * StationInfo through updateFrom or by a background load. In that load, getDatabaseLoadAction
 * creates the loader, executeLoadFromDb looks the row up by database id or stream URI, and
 * onDatabaseLoaderDone applies it. While observed, the station listens for station and locale
 * changes and reloads itself when its own row is updated. getLabel, getDisplayName and
 * getFieldsProvider turn both sources of data into the text shown in lists.
 */
package software.pelvivia.android.mpd.data;

import androidx.annotation.Keep;
import app.ui.ItemRenderer;
import app.ui.ListItemPart;
import app.ui.MiscUtilsKt;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;
import app.ui2.HeaderFragment;
import app.radio.RadioStationDetailsFragment;
import app.radio.RadioStationObserver;
import app.radio.StationDatabase;
import app.radio.StationInfo;
import app.ui4.BackgroundTask;
import app.ui4.CountryInfo;
import app.ui4.CountryNames;
import app.ui4.LocaleListener;
import app.descriptor.CommonHelpers;
import app.config.AppSettings;
import widget.WidgetHelpers;
import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.image.state.ImageProvider;
import app.image.state.RadioStationImageProvider;
import actions.ActionContext;
import actions.ActionMenu;
import actions.ItemMenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.EnumSet;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;
import software.pelvivia.android.mpd.server.ServerStatus;

public class RadioStation extends MpdItemObject implements RadioStationObserver, LocaleListener, QueueItem {
    /**
     * Shared item type for every station, configured once in the static block below.
     */
    public static final MpdObjectFactory meta = new MpdObjectFactory(1);

    /**
     * One binding per station, reused and reconfigured on each getFieldsProvider call.
     */
    public final RadioStationViewBinding fieldsProvider;
    /**
     * Row copied from the station database; its stream URI also serves as the station's name part
     * and lookup key.
     */
    public final StationInfo stationRow = new StationInfo();
    /**
     * Track details from the server; file holds the stream URI and Id the queue id used for
     * current-song checks.
     */
    public final Command.TrackInfo trackInfo = new Command.TrackInfo();

    /**
     * Fills a type descriptor with the station's classes, layouts, strings and menus.
     * RadioStations calls it on its own descriptor too, so a change here affects both types.
     */
    public static void configure(ListItemType meta) {
        meta.itemClass = RadioStation.class;
        meta.listClass = RadioStations.class;
        meta.serverType = MpdTag.radio_station;
        meta.mpdType = MpdTag.radio_station;
        meta.sourceClass = RadioStationDetailsFragment.class;
        meta.actionClass = HeaderFragment.class;
        meta.listLayoutId = R.layout.radio_station_list_item;
        meta.emptyTitleRes = R.layout.tag_grid_item;
        meta.detailsActionRes = R.id.action_view_details;
        meta.sortOrder = R.id.action_add;
        meta.flags = R.id.action_replace;
        meta.titleRes = R.string.title_radio_station;
        meta.listTitleRes = R.string.title_radio_stations;
        meta.emptyRes = R.string.no_radio_stations;
        meta.countPluralRes = R.plurals.number_of_radio_stations;
        meta.iconRes = R.drawable.ic_baseline_radio_24;
        meta.addOptionMenus(R.menu.radio_stations, R.menu.griddable);
        meta.addContextMenus(R.menu.playable, R.menu.favoritable, R.menu.playlist_addable, R.menu.radio_station);
        meta.allowsPlayback = true;
        meta.actionModeMenus = new int[]{R.menu.action_mode_delete_menu, R.menu.action_mode_selection_menu};
        meta.actionModeTitleRes = R.string.title_select_radio_stations;
    }

    static {
        configure(meta);
    }

    /**
     * Starts with an empty name and row; the fields arrive later from updateFrom or a database
     * load.
     */
    public RadioStation() {
        super(new MpdName(), meta);
        fieldsProvider = new RadioStationViewBinding(this);
    }

    /**
     * The first part of the name is taken as the stream URI and written to both trackInfo.file and
     * stationRow, so a station built from a URI can be found by stream in executeLoadFromDb.
     */
    @Keep
    public RadioStation(MpdName name) {
        super(name, getMeta());
        String uri = name.first();
        trackInfo.file = uri;
        stationRow.setStreamUri(uri);
        fieldsProvider = new RadioStationViewBinding(this);
    }

    public RadioStation(RadioStation copy) {
        // Builds from the other station's row, so its fields reach this object's own stationRow
        // through updateFrom.
        this(copy.stationRow);
    }

    public RadioStation(StationInfo station) {
        // The name is the stream URI when there is one, else the station name; for example, a row
        // with no URI and the name Jazz gives the name Jazz.
        this(new MpdName(station.streamUri == null ? station.name : station.streamUri.toString()));
        updateFrom(station);
    }

    /**
     * Does nothing when the row equals the current one, so repeated loads of the same data trigger
     * no rebind or change notice. Otherwise every field is updated before notifyChanged, so
     * listeners read the new name, id and load state.
     */
    public final void updateFrom(StationInfo station) {
        if (!station.equals(stationRow)) {
            stationRow.copyFrom(station);
            setWantsViewRebind();
            setDbId(station.dbId);
            getMpdName().replace(station.name);
            setLoadState(LoadState.Loaded);
            resetUri();
            notifyChanged();
        }
    }

    @Override
    public final boolean executeLoadFromDb(BackgroundTask task) {
        StationInfo station = null;

        SQLiteDatabase db = WidgetHelpers.getRadioStationManager().getDatabaseHelper().getReadableDatabase();
        Uri uri = stationRow.streamUri;
        if (getDbId() != 0) {
            // Query errors are logged and treated as not found.
            try (Cursor c = db.query("radio_station", StationDatabase.COLUMNS, "_id=?", new String[]{String.valueOf(getDbId())}, null, null, null)) {
                if (c.moveToFirst()) {
                    station = new StationInfo();
                    StationDatabase.readStationInfo(c, station);
                }
            } catch (Exception ex) {
                Log.e("k", "Failed to load station by stream uri", ex);
            }
        } else if (uri != null) {
            station = StationDatabase.findStationByStream(db, uri.toString());
        }

        if (station != null) {
            ((ObjectDataLoader) task).source = station;
            return true;
        }

        return false;
    }

    public static ListItemType getMeta() {
        return meta;
    }

    @Override
    public final MpdObject getMpdObject() {
        return this;
    }

    @Override
    public final void setTrackInfo(Command.TrackInfo trackInfo) {
        this.trackInfo.copyFrom(trackInfo);
        setWantsViewRebind();
    }

    @Override
    public final Command.TrackInfo getTrackInfo() {
        return trackInfo;
    }

    /**
     * Streams have no length, so the duration is always 0 and hasDuration is always false.
     */
    @Override
    public final float getDuration() {
        return 0;
    }

    @Override
    public final boolean hasDuration() {
        return false;
    }

    // Returns the depth-th non-empty line describing the station, or null when there is none.
    public final String getLabel(int depth, boolean hasTitle, boolean hasName, boolean hasFile) {
        // limit counts the lines found so far, and the first line whose count reaches depth is
        // returned, so a depth of 1 and any depth below it both give the first line.
        int limit = 0;
        String title = "";

        // Title and Name are used only when both flags are set. title keeps the last one used, so
        // the station name below is skipped when it repeats it; for example, Name Radio X and
        // station name Radio X give one line, not two.
        if (hasTitle && hasName) {
            if (!trackInfo.Title.isEmpty()) {
                ++limit;
                if (limit >= depth) {
                    return trackInfo.Title.describe();
                }
                title = trackInfo.Title.describe();
            }

            if (!trackInfo.Name.isEmpty()) {
                ++limit;
                if (limit >= depth) {
                    return trackInfo.Name;
                }
                title = trackInfo.Name;
            }
        }

        if (stationRow.name != null && !stationRow.name.isEmpty() && !stationRow.name.equals(title)) {
            ++limit;
            if (limit >= depth) {
                return stationRow.name;
            }
        }

        // The country code is turned into a label by the scanner, falling back to the stored
        // country name. A language is appended after a dash, or used alone when there is no
        // country; for example, France and French give France – French.
        CountryNames names = WidgetHelpers.getApp().getMediaScanner();
        String country = stationRow.countryCode == null ? (stationRow.countryName == null ? "" : stationRow.countryName) : names.countryLabel(stationRow.countryCode, stationRow.countryName == null ? "" : stationRow.countryName);
        String lang = stationRow.language;
        if (!country.isEmpty()) {
            if (lang != null && !lang.isEmpty()) {
                country = country + " – " + lang;
            }
        } else if (lang == null) {
            country = "";
        } else {
            country = lang;
        }

        if (!country.isEmpty()) {
            ++limit;
            if (limit >= depth) {
                return country;
            }
        }

        // Tags are joined with a dash; null or empty tags give no line.
        String tags = stationRow.tags == null || stationRow.tags.isEmpty() ? null : TextUtils.join(" – ", stationRow.tags);
        if (tags != null && tags.length() > 0) {
            ++limit;
            if (limit >= depth) {
                return tags;
            }
        }

        // The file line prefers the server's file, then the stored stream URI. It always counts
        // toward limit, but it is returned only when hasFile is false; otherwise the result is
        // null.
        String file = trackInfo.file.isEmpty() ? (stationRow.streamUri == null ? "" : String.valueOf(stationRow.streamUri)) : trackInfo.file;
        ++limit;
        return (limit >= depth && !hasFile) ? file : null;
    }

    @Override
    public final boolean filter(String needle, boolean full) {
        if (super.filter(needle, full)) {
            return true;
        }

        String name = resolveStationName(WidgetHelpers.getApp().getMediaScanner());

        return name.toLowerCase().contains(needle);
    }

    /**
     * Returns the country name that countryNames holds for the stored code. When the code is null
     * or unknown, it falls back to the stored countryName, or to an empty string.
     */
    public final String resolveStationName(CountryNames countryNames) {
        String countryCode = stationRow.countryCode;
        String defaultCountry = stationRow.countryName;

        if (countryCode == null) {
            return defaultCountry == null ? "" : defaultCountry;
        }
        String fallback = defaultCountry == null ? "" : defaultCountry;
        CountryInfo countryInfo = countryNames.getCountryInfo(countryCode);
        String resolved = countryInfo == null ? null : countryInfo.countryName;

        return resolved == null ? fallback : resolved;
    }

    @Override
    public final int getClickActionId(ActionContext ctx) {
        AppSettings appData = WidgetHelpers.getSettings();
        int action = 10;
        try {
            String value = appData.prefs.getString(appData.keys.radioClickAction, null);
            if (value != null) {
                int parsed = MiscUtilsKt.parseClickAction(value);
                if (parsed != 0) {
                    action = parsed;
                }
            }
        } catch (Exception e) {
            // an unreadable preference keeps the default action
        }

        return MiscUtilsKt.toActionResId(action);
    }

    @Override
    public final ActionMenu getActionSet(ActionContext ctx) {
        return new ItemMenu(ctx, this);
    }

    @Override
    public final BackgroundTask getDatabaseLoadAction() {
        return new ObjectDataLoader(this);
    }

    @Override
    public final void onDatabaseLoaderDone(MpdObjectLoader sourceLoader) {
        StationInfo mpdObject = ((ObjectDataLoader) sourceLoader).source;

        if (mpdObject != null) {
            updateFrom(mpdObject);
        }

        super.onDatabaseLoaderDone(sourceLoader);
    }

    @Override
    public final Command getAddToPlaylistCommand(String playlistName) {
        Uri uri = stationRow.streamUri;
        return uri == null ? null : new Command.AddTacksToPlaylist(playlistName, uri.toString());
    }

    @Override
    public final TrackPresenter getFieldsProvider(Context context, MpdObjectViewContext viewContext) {
        RadioStationViewBinding fw = fieldsProvider;
        fw.context = context;
        fw.numbered = viewContext.contextUri.type == MpdTag.player_queue;
        ServerStatus status = fw.station.getServerStatus();
        boolean isCurrent = status != null && status.isCurrentSong(fw.station.trackInfo.Id);
        fw.showTrackDetails = isCurrent;
        fw.showSubtitle = isCurrent && (status.isPlaying() || status.isPaused());
        return fw;
    }

    @Override
    public final void prepareView(View mpdView, MpdObjectViewContext viewContext) {
        super.prepareView(mpdView, viewContext);

        if (mpdView instanceof ItemRenderer) {
            MpdUri contextUri = viewContext.contextUri;
            ItemRenderer fa = (ItemRenderer) mpdView;
            EnumSet<ListItemPart> parts = EnumSet.of(
                    ListItemPart.Title,
                    ListItemPart.SubTitle,
                    ListItemPart.ItemImage,
                    ListItemPart.Extra1,
                    ListItemPart.Extra2,
                    ListItemPart.Duration);

            if (contextUri.isSearch())
                parts.add(ListItemPart.StartIndicator);

            if (contextUri.type == MpdTag.player_queue)
                parts.add(ListItemPart.EndIndicator);
            fa.setFieldsMask(parts);
        }
    }

    @Override
    public final boolean invokeAction(ActionContext context, int actionId) {
        if (actionId == R.id.action_edit) {
            Context ctx = context.getContext();
            ctx.startActivity(new Intent(ctx, RadioStationEditActivity.class)
                    .putExtra("mafa:server_id", getServerId()).putExtra("mafa:db_id", getDbId()));
            return true;
        }

        return super.invokeAction(context, actionId);
    }

    @Override
    public final boolean isBookmarkSet() {
        return false;
    }

    @Override
    public final String getSuggestedFavoriteName() {
        String name = stationRow.name;
        if (!TextUtils.isEmpty(name))
            return name;

        return super.getSuggestedFavoriteName();
    }

    @Override
    public final String getSharingText(Context context) {
        return CommonHelpers.buildDisplayTitle(this, context);
    }

    @Override
    public final String getDisplayName() {
        String name = stationRow.name;
        if (name != null)
            return name;
        if (!trackInfo.Title.isEmpty())
            return trackInfo.Title.describe();
        if (trackInfo.Name.length() != 0)
            return trackInfo.Name;
        Uri uri = stationRow.streamUri;
        return uri == null ? "" : uri.toString();
    }

    @Override
    public final String getFilePath() {
        return stationRow.streamUri == null ? "" : stationRow.streamUri.toString();
    }

    @Override
    public final ImageProvider getImageProvider(Resources resources) {
        return new RadioStationImageProvider(this, resources);
    }

    @Override
    public final void onStationAdded(StationInfo station) {}

    @Override
    public final void onStationRemoved(StationInfo station) {}

    @Override
    public final void onStationCountChanged(int n) {}

    @Override
    public final void onStationUpdated(StationInfo s) {
        if (s.dbId == getDbId())
            forceReload();
    }

    @Override
    public final void onStationsChanged() {}

    @Override
    public final void onMpdObjectNoLongerObserved() {
        MpdStandaloneApp persistent = WidgetHelpers.getApp();
        persistent.getMediaScanner().removeLocaleObserver(this);
        persistent.getNotifier().unregisterObserver(this);

        super.onMpdObjectNoLongerObserved();
    }

    @Override
    public final boolean onMpdObjectBeingObserved() {
        MpdStandaloneApp persistent = WidgetHelpers.getApp();
        persistent.getNotifier().registerObserver(this);
        persistent.getMediaScanner().addLocaleObserver(this);

        return super.onMpdObjectBeingObserved();
    }

    @Override
    public final int getQueuePosition() {
        return trackInfo.getPlaylistPosition();
    }

    @Override
    public final int getQueueId() {
        return trackInfo.Id;
    }

    @Override
    public final int getTrackId() {
        return trackInfo.Id;
    }

    @Override
    public final String getByNameUriPart() {
        if (isLoaded()) {
            Uri uri = stationRow.streamUri;
            if (uri != null)
                return uri.toString();
        }
        return super.getByNameUriPart();
    }
}
