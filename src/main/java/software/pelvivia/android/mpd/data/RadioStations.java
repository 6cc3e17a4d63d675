/*
 * Holds the list of radio stations read from the local station database rather than from the
 * server, so getLoadCommand returns null and RadioStationsLoader fills the list. executeLoadFromDb
 * builds a RadioStation for each row and may sort them, and onDatabaseLoaderDone moves the results
 * into the visible list. While observed, the list listens for station, locale and sort-order
 * changes, and it reloads or empties itself when the stations change. It also registers the radio
 * browser for a result and opens it, or an intro dialog first, from its browse action.
 */
package software.pelvivia.android.mpd.data;

import app.radio.RadioStationObserver;
import app.radio.StationDatabase;
import app.radio.StationInfo;
import app.ui4.BackgroundTask;
import app.ui4.CountryNames;
import app.ui4.LocaleListener;
import app.ui2.DispatchRunnable;
import app.imageloader.DialogHost;
import app.observers.RadioStationsActionBar;
import app.config.PrefSubscription;
import app.config.AppSettings;
import widget.WidgetHelpers;
import app.util2.AppUtils;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import actions.ActionContext;
import actions.ActionMenu;
import actions.PresetsActionMenu;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;

public class RadioStations extends MpdListObject implements RadioStationObserver, LocaleListener {
    /**
     * List type descriptor, configured in the static block from tag-list defaults plus the station
     * settings.
     */
    public static final MpdObjectFactory meta = new MpdObjectFactory(2);


    static {
        // Order matters here. Tag-list defaults come first, then the station settings, then
        // the list class: the list's items are RadioStation, the list is RadioStations.
        MpdTagList.initTagListMeta(meta);
        RadioStation.configure(meta);
        meta.listClass = RadioStations.class;
        meta.pickerClass = RadioStationsActionBar.class;
    }

    public RadioStations() {
        super(new MpdName(getMeta().listTitleRes), meta);
    }

    @Override
    public final boolean executeLoadFromDb(BackgroundTask task) {
        // Runs on the loader's task: results collects the stations, and revision selects the
        // query.
        ArrayList<MpdObject> list = ((RadioStationsLoader) task).results;
        SQLiteDatabase db = WidgetHelpers.getRadioStationManager().getDatabaseHelper().getReadableDatabase();
        long serverId = getServerId();
        int revision = ((RadioStationsLoader) task).revision;

        for (StationInfo s : StationDatabase.queryStations(db, revision)) {
            ListItemType stationMeta = RadioStation.getMeta();
            // Math.toIntExact throws when a database id exceeds the int range, which fails the
            // load.
            int id = Math.toIntExact(s.dbId);
            // Each station gets a URI made of the server, the station type's name, id and the
            // database id; for example, id 7 ends in /id/7. MpdObject.create turns it into an
            // object, and only RadioStation results are kept.
            Uri uri = MpdUris.serverUriBuilder(serverId).appendEncodedPath(stationMeta.mpdType.name()).appendEncodedPath("id")
                    .appendPath(String.valueOf(id)).build();
            MpdObject mpdObject = MpdObject.create(new MpdUri(uri));

            if (mpdObject instanceof RadioStation) {
                RadioStation station = (RadioStation) mpdObject;
                // The server id and row are set before the station is added, so the list never
                // holds a station without its data.
                station.setServerId(serverId);
                station.updateFrom(s);
                list.add(station);
            }
        }

        // For revision 4, the stations are sorted by RadioStationNameComparator using the
        // scanner's country names. The sorted array is written back through a list iterator, so
        // the same list is reordered in place.
        if (revision == 4) {
            CountryNames names = WidgetHelpers.getApp().getMediaScanner();
            final Object[] resolvedNames = list.toArray();
            Arrays.sort(resolvedNames, (java.util.Comparator) new RadioStationNameComparator(names));

            ListIterator<MpdObject> iter = list.listIterator();
            for (Object name : resolvedNames) {
                iter.next();
                iter.set((RadioStation) name);
            }
        }

        return true;
    }

    public static ListItemType getMeta() {
        return meta;
    }

    @Override
    public final BackgroundTask getDatabaseLoadAction() {
        return new RadioStationsLoader(this);
    }

    @Override
    public final Command getLoadCommand() {
        return null;
    }

    @Override
    public final ActionMenu getActionSet(ActionContext ctx) {
        return new PresetsActionMenu(ctx, this);
    }

    @Override
    public final void onDatabaseLoaderDone(MpdObjectLoader sourceLoader) {
        List<MpdObject> list = getList();

        list.clear();
        list.addAll(((RadioStationsLoader) sourceLoader).results);

        super.onDatabaseLoaderDone(sourceLoader);
    }

    @Override
    public final boolean needsLocalListSort() {
        return false;
    }

    @Override
    public final boolean onMpdObjectBeingObserved() {
        final MpdStandaloneApp persistent = WidgetHelpers.getApp();
        persistent.getNotifier().registerObserver(this);
        persistent.getMediaScanner().addLocaleObserver(this);

        final AppSettings preferences = WidgetHelpers.getSettings();
        // A change to the sort-order preference refreshes the list through ViewRefresher. The
        // subscription is kept so that it can be dropped when the list is no longer observed.
        settingObserver = preferences.createPreference(preferences.keys.radioStationsSortOrderKey, new ViewRefresher(this, 6));

        // Stations added or deleted while the list was not observed went unheard: it is read again.
        super.onMpdObjectBeingObserved();
        return true;
    }

    @Override
    public final void onMpdObjectNoLongerObserved() {
        PrefSubscription observer = settingObserver;
        if (observer != null) {
            observer.unsubscribe();
            settingObserver = null;
        }

        final MpdStandaloneApp persistent = WidgetHelpers.getApp();
        persistent.getMediaScanner().removeLocaleObserver(this);
        persistent.getNotifier().unregisterObserver(this);

        super.onMpdObjectNoLongerObserved();
    }

    /**
     * Set by registerActivityForResult; while it is null, the browse action falls through to the
     * parent.
     */
    public ActivityResultLauncher<Void> browseLauncher;

    @Override
    public final void registerActivityForResult(ActivityResultRegistry registry, ActionContext context) {
        // Registers the radio browser under the key rss, and its results go to
        // StationsImportCallback.
        browseLauncher = registry.register("rss", new RadioBrowserContract(), new StationsImportCallback(context));
    }

    @Override
    public final void onStationAdded(StationInfo station) {}

    @Override
    public final void onStationRemoved(StationInfo station) {}

    @Override
    public final void onStationCountChanged(int n) {}

    @Override
    public final void onStationUpdated(StationInfo s) {}

    @Override
    public final void onStationsChanged() {
        if (WidgetHelpers.getSettings().isRadioAllowed())
            reload();
        else {
            List<MpdObject> list = getList();
            list.clear();
            notifyChanged();
        }
    }

    @Override
    public final void onLocaleChanged() {}

    @Override
    public final boolean invokeAction(ActionContext context, int actionId) {
        // The new-station action opens the editor with database id 0 instead of an existing
        // station's id.
        if (actionId == R.id.action_new_station) {
            Context ctx = context.getContext();
            ctx.startActivity(new Intent(ctx, RadioStationEditActivity.class)
                    .putExtra("mafa:server_id", getServerId()).putExtra("mafa:db_id", 0L));
            return true;
        }

        if (actionId == R.id.action_browse_station) {
            AppSettings appData = WidgetHelpers.getSettings();

            if (browseLauncher != null) {
                // the browser opens directly only once confirmed, otherwise a dialog is shown first
                if (appData.isRadioAllowed() && appData.prefs.getBoolean(appData.keys.radioBrowserConfirmed, false))
                    browseLauncher.launch(null);
                else
                    context.showDialog(AppUtils.showIntroDialog(
                            context.getContext(), new DispatchRunnable(16, this, appData)));

                return true;
            }
        }

        return super.invokeAction(context, actionId);
    }

    /**
     * Subscription to the sort-order preference while the list is observed; null otherwise.
     */
    public PrefSubscription settingObserver;
}
