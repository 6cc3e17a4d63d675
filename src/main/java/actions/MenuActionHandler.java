/*
 * One click handler whose behavior depends on type, with payload cast to what that type expects.
 * Type 0 resumes a Track from its bookmark, type 1 creates or updates a pinned launcher shortcut
 * for an item, and type 2 deletes presets through onEntriesUpdated. Any other type opens the
 * add-to-playlist dialog for a TrackMenu. Callers must pair each type with the matching payload
 * class, or the cast throws ClassCastException. TrackMenu uses the default branch, and ItemMenu's
 * preset delete uses type 2.
 */
package actions;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.bookmark.Bookmark;
import app.common.UserAgent;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import java.util.Collections;
import app.favorites.ActionDispatcher2;
import app.favorites.DbCallback;
import app.receiver.LocaleChangeReceiver;
import app.status.StatusMessageType;
import app.ui3.ActionDialogManager;
import app.ui3.BookmarkResumer;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.db.AppDatabase;
import widget.WidgetHelpers;

public final class MenuActionHandler extends MenuCommand {
    public final int type;
    public final Object payload;

    public MenuActionHandler(int i, Object obj) {
        super();
        this.type = i;
        this.payload = obj;
    }

    @Override
    public final void setAdapter(ActionContext actionContext) {
        switch (type) {
            case 0:
                // Resuming needs both a client helper and a bookmark on the track; if either is
                // null the click does nothing. The track's id and the helper's server are passed
                // along.
                ActionDialogManager clientHelper = actionContext.getClientHelper();
                if (clientHelper != null) {
                    Track track = (Track) payload;
                    Bookmark bookmark = track.bookmarkObserver;
                    if (bookmark != null) {
                        BookmarkResumer.start(bookmark, track.trackInfo.Id, clientHelper, clientHelper.server);
                        break;
                    }
                }
                break;
            case 1:
                Intrinsics.checkNotNullParameter(actionContext, "actionContext");
                Context context = actionContext.getContext();
                MpdItemObject mpdItemObject = (MpdItemObject) payload;
                // The shortcut id is the by-name URI with its query stripped. An invalid URI skips
                // all shortcut work and reports its parse error instead.
                MpdUri byNameUri = mpdItemObject.getByNameUri();
                boolean isValid = byNameUri.isValid();
                Throwable th = byNameUri.parseError;
                StatusMessageType statusMessageType = StatusMessageType.Error;
                if (isValid) {
                    String str2 = UserAgent.USER_AGENT;
                    String stripQuery = MpdUris.stripQuery(byNameUri.uri);
                    // If the launcher cannot pin shortcuts, this branch ends without any status
                    // message.
                    if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                        ShortcutInfoCompat buildShortcutInfo = app.util3.AppUtils.buildShortcutInfo(context, mpdItemObject);
                        // A shortcut with the same id already exists, so it is updated in place.
                        // Success, a false result and an exception each show their own status.
                        if (app.util3.AppUtils.findShortcutById(context, stripQuery) != null) {
                            try {
                                if (ShortcutManagerCompat.updateShortcuts(context, Collections.singletonList(buildShortcutInfo))) {
                                    actionContext.showStatus(StatusMessageType.Info, R.string.update_shortcut_success);
                                } else {
                                    actionContext.showStatus(statusMessageType, R.string.update_shortcut_failure);
                                }
                            } catch (Exception e) {
                                actionContext.showStatus(statusMessageType, R.string.update_shortcut_exception, e.getLocalizedMessage());
                            }
                        } else {
                            // The receiver is registered before the pin request so the launcher's
                            // confirmation broadcast is not missed. RECEIVER_NOT_EXPORTED limits
                            // it to broadcasts from this app.
                            LocaleChangeReceiver shortcutReceiver = new LocaleChangeReceiver(2, actionContext);
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("software.pelvivia.android.mpd.action.SHORTCUT_CREATE_SUCCESS");
                            ContextCompat.registerReceiver(context, shortcutReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                            // The PendingIntent wraps the success action, so the launcher fires it
                            // once pinning succeeds. FLAG_IMMUTABLE declares the mutability that
                            // recent Android versions require.
                            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent("software.pelvivia.android.mpd.action.SHORTCUT_CREATE_SUCCESS"), PendingIntent.FLAG_IMMUTABLE);
                            Intrinsics.checkNotNullExpressionValue(broadcast, "getBroadcast(...)");
                            IntentSender intentSender = broadcast.getIntentSender();
                            ShortcutManagerCompat.requestPinShortcut(context, buildShortcutInfo, intentSender);
                        }
                        break;
                    }
                } else {
                    Log.e("v", "invalid uri = " + byNameUri + ", reason = " + th);
                    // With no parse error or no message, an empty string fills the failure text's
                    // placeholder.
                    String str4 = "";
                    if (th != null) {
                        String localizedMessage = th.getLocalizedMessage();
                        if (localizedMessage != null) {
                            str4 = localizedMessage;
                        }
                    }
                    String string = context.getString(R.string.create_shortcut_failure, str4);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    actionContext.showMessage(statusMessageType, string);
                }
                break;
            case 2:
                // A click does nothing for type 2; its work happens only in onEntriesUpdated.
                Intrinsics.checkNotNullParameter(actionContext, "actionContext");
                break;
            default:
                // The TrackMenu's own message ids are handed to the playlist dialog. Without a
                // client helper, nothing is shown.
                TrackMenu trackMenu = (TrackMenu) payload;
                ActionDialogManager clientHelper2 = trackMenu.actionContext.getClientHelper();
                if (clientHelper2 != null) {
                    clientHelper2.showAddToPlaylistFor(trackMenu.track, trackMenu.tracksAddPlaylistSuccess, trackMenu.addToPlaylistFailure, trackMenu.tracksReplacePlaylistSuccess, trackMenu.replacePlaylistFailure);
                    break;
                }
                break;
        }
    }

    @Override
    public void onEntriesUpdated(ActionContext actionContext, List list) {
        switch (type) {
            case 2:
                Intrinsics.checkNotNullParameter(actionContext, "actionContext");
                Objects.toString(list);
                // A null list does nothing. An empty list still starts the database work, with
                // empty id and URI lists.
                if (list != null) {
                    PresetsActionMenu presetsActionMenu = (PresetsActionMenu) payload;
                    Presets presets = (Presets) presetsActionMenu.listObject;
                    presets.getClass();
                    list.size();
                    // collectionSizeOrDefault presizes each list with the list's size, since a
                    // List is a Collection. The 10 is only the fallback for non-collections.
                    ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        // Every element must be an MpdObject, or the cast throws.
                        arrayList.add(Long.valueOf(((MpdObject) it.next()).getDbId()));
                    }
                    ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        MpdUri uri = ((MpdObject) it2.next()).getUri();
                        arrayList2.add(uri);
                    }
                    MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
                    WidgetHelpers.getDatabase().runWithScope(new DbCallback(arrayList, presets, list, 5), new DbCallback(presets, arrayList2, actionContext, 6), new ActionDispatcher2(21, actionContext, arrayList), AppDatabase.scope);
                    break;
                }
                break;
            default:
                super.onEntriesUpdated(actionContext, list);
                break;
        }
    }
}
