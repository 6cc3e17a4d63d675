/*
 * Bundles many unrelated deferred jobs into one Runnable: the constructor fixes an integer kind
 * and a target object, and run switches on kind, casts target to the type that kind expects and
 * does one short job on it. Most branches make a single call, such as fading a scroller, restoring
 * list state, rebuilding an adapter or advancing an animation. The larger branches run a selector
 * thread's whole loop, fetch album art over HTTP by trying file names and locations in turn, and
 * apply delayed edits in the station editor. Kind 29 and any kind without its own case share the
 * last branch, so an unmatched kind must still carry a BackupActivity.
 */
package app.callbacks;


import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;




import app.util2.AppUtils;


import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.albumart.AlbumArtLoaderBase;
import app.albumart.EntryStatus;
import app.albumart.HttpAlbumArtLoader;
import app.albumart.HttpResponseException;
import app.albumart.ImageResult;
import app.albumart.ImageSize;
import app.albumart.ImageSizeLimitException;

import app.radio.StationInfo;
import app.radio.TagField;
import app.radio.RadioStationManager;

import kotlin.jvm.internal.Intrinsics;

import app.ui.UrlQueueController;
import app.ui.FastScroller;
import app.observers.AlbumsModeItem;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.backup.BackupActivity;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.view.AnimatedLogoView;
import software.pelvivia.android.mpd.view.StateRecyclerView;

import app.common.UserAgent;
import widget.WidgetHelpers;
import app.net.stream.SelectorLoop;
import app.config.AppSettings;
import app.adapter.GroupMenuAdapter;
import app.notify.PlayerNotification;
import app.widget.TwoRowPlayerWidget;
import app.widget.ServerSelectionActivity;
import app.widget.BaseWidgetInfo;
import app.imageloader.DialogHost;
import app.imageloader.ImageRequest;
import app.imageloader.ImageViewSetter;
import app.ui4.CountryNames;

/**
 * Beyond its two final fields the instance holds no state, so posting it again repeats the same
 * job on the same target.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; it must match the runtime type of target, or the cast in that
     * branch throws ClassCastException.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; run casts it without any instanceof check.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Focuses the URL field, then asks the input method service to show the keyboard for
            // it; a null field does nothing, and if the service is missing or not an
            // InputMethodManager only the focus changes.
            case 3: {UrlQueueController connectionDialog = (UrlQueueController) this.target;
                View view = connectionDialog.urlInput;
                if (view != null) {
                    view.requestFocus();
                    Object systemService = connectionDialog.activity.getSystemService("input_method");
                    InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                    if (inputMethodManager != null) {
                        // Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request the system may
                        // decline.
                        inputMethodManager.showSoftInput(view, 1);
                    }
                }
                return;
            }
            case 4: {
                ((FastScroller) this.target).fadeOut(500);
                return;
            }
            case 5: {
                ((StateRecyclerView) this.target).restorePendingState();
                return;
            }
            case 16: {
                SelectorLoop selectorLoop = (SelectorLoop) this.target;
                try {
                    // Tags sockets opened on this thread with the loop's own tag, so its traffic
                    // is counted under that tag until the finally block clears it.
                    TrafficStats.setThreadStatsTag(selectorLoop.trafficTag);
                    // The selector is assigned while holding the loop's lock, so any code that
                    // reads it under the same lock sees either no selector or the opened one.
                    synchronized (selectorLoop.lock) {
                        selectorLoop.selector = Selector.open();
                    }
                    // Blocks this thread for as long as runLoop keeps running; the branch ends
                    // only when it returns or throws.
                    selectorLoop.runLoop();
                } catch (Exception e) {
                    // Any Exception is logged under two tags and then swallowed; an Error is not
                    // caught and propagates, though the finally block still runs.
                    Log.e("v", "Failed in run", e);
                    Log.e("MpdStandaloneApp", "selector thread failure:", e);
                } finally {
                    // Close and tag clearing run whether the loop ended normally or by exception,
                    // so the thread does not keep this tag afterwards.
                    selectorLoop.close();
                    TrafficStats.clearThreadStatsTag();
                }
                return;
            }
            case 17: {
                PlayerNotification playerNotification = (PlayerNotification) this.target;
                // The delayed task is cleared before the update, so a later update can queue anew.
                playerNotification.pendingUpdate = null;
                playerNotification.updateNotification();
                return;
            }
            case 18: {
                // The adapter may be null, in which case there is nothing to rebuild and the task
                // does nothing.
                GroupMenuAdapter groupMenuAdapter = ((AlbumsModeItem) this.target).adapter;
                if (groupMenuAdapter != null) {
                    groupMenuAdapter.rebuild();
                }
                return;
            }
            case 22: {
                ((AlbumArtLoaderBase) this.target).loadArt();
                return;
            }
            case 1: {
                AnimatedLogoView animatedLogoView = (AnimatedLogoView) this.target;
                animatedLogoView.advanceAnimation();
                return;
            }
            case 23: {
                // Tries every file name at every location until one download succeeds.
                HttpAlbumArtLoader httpAlbumArtLoader = (HttpAlbumArtLoader) this.target;
                try {
                    // Tags this thread's sockets so album art downloads are counted under their
                    // own traffic id; the outer finally clears the tag on every exit, including
                    // the early return on success.
                    TrafficStats.setThreadStatsTag(R.id.traffic_stats_id_http_album_art);
                    AppSettings appSettings = WidgetHelpers.settings();
                    String httpAlbumArtHost = appSettings.getHttpAlbumArtHost();
                    // A null or empty configured host falls back to the host of the connected
                    // server.
                    if (TextUtils.isEmpty(httpAlbumArtHost)) {
                        httpAlbumArtHost = httpAlbumArtLoader.server.serverInfo.host;
                        Intrinsics.checkNotNullExpressionValue(httpAlbumArtHost, "getHost(...)");
                    }
                    // Status and message keep only the outcome of the last failed attempt; if
                    // there are no file names or no locations, no attempt runs and status None
                    // with an empty message is reported.
                    EntryStatus entryStatus = EntryStatus.None;
                    String statusMessage = "";
                    int httpAlbumArtPort = appSettings.getHttpAlbumArtPort();
                    int maxArtSize = appSettings.getMaxArtSize();
                    String userAgent = UserAgent.USER_AGENT;
                    AppSettings appSettings2 = WidgetHelpers.settings();
                    ArrayList<String> fileNames = new ArrayList<>();
                    ArrayList<String> locations = new ArrayList<>();
                    appSettings2.getHttpAlbumArtHost();
                    String basePath = appSettings2.getHttpAlbumArtPath();
                    appSettings2.getHttpAlbumArtPort();
                    fileNames.addAll(appSettings2.getHttpAlbumArtFileNames());
                    locations.addAll(appSettings2.getHttpAlbumArtLocations());
                    boolean loaded = false;
                    // File names form the outer loop and locations the inner one: with names A, B
                    // and locations X, Y the attempts run A at X, A at Y, B at X, B at Y, stopping
                    // at the first success.
                    search:
                    for (String fileName : fileNames) {
                        for (String location : locations) {
                            File file = null;
                            BufferedOutputStream bufferedOutputStream = null;
                            try {
                                Intrinsics.checkNotNull(fileName);
                                // Each attempt writes into a fresh temp cache file. On failure
                                // that file is deleted before the next attempt.
                                file = AppUtils.Companion.createTempCacheFile(fileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                                // download writes the response body into the buffered stream; the
                                // flush pushes the remaining bytes to the file before success is
                                // recorded, so a failing flush counts as a failed attempt.
                                httpAlbumArtLoader.download(httpAlbumArtHost, httpAlbumArtPort, basePath, userAgent, maxArtSize, fileName, location, bufferedOutputStream);
                                bufferedOutputStream.flush();
                                loaded = true;
                            } catch (HttpResponseException httpError) {
                                // A 404 marks the entry Missing and any other code Failed; for
                                // code 500 the message reads HTTP response 500.
                                entryStatus = httpError.responseCode == 404 ? EntryStatus.Missing : EntryStatus.Failed;
                                statusMessage = String.format(Locale.getDefault(), "HTTP response %d",
                                        Arrays.copyOf(new Object[]{Integer.valueOf(httpError.responseCode)}, 1));
                            } catch (OutOfMemoryError outOfMemory) {
                                // Out of memory ends the whole search instead of trying further
                                // entries: the stream is closed, the partial file deleted and both
                                // loops left, so the failure result below is sent.
                                if (bufferedOutputStream != null) {
                                    try {
                                        bufferedOutputStream.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                entryStatus = EntryStatus.Failed;
                                statusMessage = "Out of memory exception";
                                AppUtils.Companion.deleteFile(file);
                                break search;
                            } catch (ImageSizeLimitException sizeLimit) {
                                // A size limit failure is recorded but does not stop the search;
                                // the next location or file name is still tried.
                                entryStatus = EntryStatus.SizeLimit;
                                statusMessage = sizeLimit.getLocalizedMessage();
                            } catch (Exception error) {
                                entryStatus = EntryStatus.Failed;
                                statusMessage = error.getLocalizedMessage();
                            }
                            // Closing here covers both success and the caught-exception paths, so
                            // the file is complete before it is handed over; errors from close are
                            // ignored.
                            if (bufferedOutputStream != null) {
                                try {
                                    bufferedOutputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (loaded) {
                                // On success the file becomes the loader's cover and is sent as
                                // message what 1 to the loader's handler, and the task returns
                                // without trying the remaining entries.
                                httpAlbumArtLoader.setCoverFile(file);
                                httpAlbumArtLoader.obtainMessage(1, file).sendToTarget();
                                return;
                            }
                            // Deletes the failed attempt's temp file before the next attempt
                            // creates a new one.
                            AppUtils.Companion.deleteFile(file);
                        }
                    }
                    // getLocalizedMessage can return null, so a null message is reported as
                    // unknown.
                    String message = statusMessage == null ? "unknown" : statusMessage;
                    Intrinsics.checkNotNullParameter(entryStatus, "status");
                    ImageResult imageResult = new ImageResult();
                    imageResult.status = entryStatus;
                    imageResult.message = message;
                    // Failure is reported as message what 1 never is: what 2 carries an
                    // ImageResult with the last status and message.
                    httpAlbumArtLoader.obtainMessage(2, imageResult).sendToTarget();
                } finally {
                    TrafficStats.clearThreadStatsTag();
                }
                return;
            }
            case 24: {
                // Applies edits in the station editor after a quiet period: each nonzero changedAt
                // stamp is acted on only once more than 1000 ms of elapsedRealtime have passed,
                // and zero means nothing is pending. For a stamp of 5000, a run at 6000 does
                // nothing and a run at 6001 applies the change and resets the stamp to 0.
                RadioStationEditActivity radioStationEditActivity = (RadioStationEditActivity) this.target;
                StationInfo streamInfo = radioStationEditActivity.editedInfo;
                StationInfo streamInfo2 = radioStationEditActivity.getOriginalInfo();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long titleChangedAt = radioStationEditActivity.titleChangedAt;
                if (titleChangedAt != 0 && elapsedRealtime > titleChangedAt + 1000) {
                    TextView item = radioStationEditActivity.titleView;
                    // A null view throws Kotlin's uninitialized-property exception; the throw null
                    // after it is never reached.
                    if (item == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("titleView");
                        throw null;
                    }
                    String originalTitle = (String) TagField.Name.getter.invoke(streamInfo2);
                    String editedTitle = (String) TagField.Name.getter.invoke(streamInfo);
                    // The edited title is shown only if it differs from the original and the
                    // validator returns null for it; otherwise the original title is put back
                    // unless the view already shows it.
                    if (!Intrinsics.areEqual(editedTitle, originalTitle)
                            && (String) TagField.Name.validator.invoke(radioStationEditActivity, streamInfo2, radioStationEditActivity.getStations(), editedTitle) == null) {
                        item.setText(editedTitle);
                    } else if (!Intrinsics.areEqual(item.getText(), originalTitle)) {
                        item.setText(originalTitle);
                    }
                    // Resetting the stamp makes each change apply once; later runs skip this block
                    // until a new stamp is set.
                    radioStationEditActivity.titleChangedAt = 0L;
                }
                long countryChangedAt = radioStationEditActivity.countryChangedAt;
                if (countryChangedAt != 0 && elapsedRealtime > countryChangedAt + 1000) {
                    TextView item2 = radioStationEditActivity.subtitleView;
                    if (item2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("subtitleView");
                        throw null;
                    }
                    String originalCountry = (String) TagField.Country.getter.invoke(streamInfo2);
                    String editedCountry = (String) TagField.Country.getter.invoke(streamInfo);
                    if (!Intrinsics.areEqual(editedCountry, originalCountry)
                            && (String) TagField.Country.validator.invoke(radioStationEditActivity, streamInfo2, radioStationEditActivity.getStations(), editedCountry) == null) {
                        String key;
                        // Country names are looked up lower-cased in the default locale, so
                        // Germany and germany find the same code; a null country looks up a null
                        // key.
                        if (editedCountry != null) {
                            Locale locale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                            key = editedCountry.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
                        } else {
                            key = null;
                        }
                        String countryCode = (String) radioStationEditActivity.getCountryCodes().get(key);
                        // The edited info takes the looked-up code even when the lookup fails, so
                        // an unknown country stores a null code and the subtitle is cleared to
                        // null.
                        streamInfo.countryCode = countryCode;
                        String subtitle;
                        if (countryCode != null && editedCountry != null) {
                            CountryNames countryNames = radioStationEditActivity.stationStore;
                            if (countryNames == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("stationStore");
                                throw null;
                            }
                            subtitle = countryNames.countryLabel(countryCode, editedCountry);
                        } else {
                            subtitle = null;
                        }
                        item2.setText(subtitle);
                    } else if (!Intrinsics.areEqual(item2.getText(), originalCountry)) {
                        // Reverting shows the original country's label and copies the original
                        // code back into the edited info; a null code or country is passed as an
                        // empty string.
                        CountryNames countryNames = radioStationEditActivity.stationStore;
                        if (countryNames == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stationStore");
                            throw null;
                        }
                        String originalCode = streamInfo2.countryCode;
                        item2.setText(countryNames.countryLabel(originalCode == null ? "" : originalCode, originalCountry != null ? originalCountry : ""));
                        streamInfo.countryCode = streamInfo2.countryCode;
                    }
                    radioStationEditActivity.countryChangedAt = 0L;
                }
                long logoChangedAt = radioStationEditActivity.logoChangedAt;
                // The logo follows the same one-second rule; both branches below request a 120 by
                // 120 thumbnail into the same image view and differ only in the Uri.
                if (logoChangedAt != 0 && elapsedRealtime > logoChangedAt + 1000) {
                    ImageView item3 = radioStationEditActivity.itemImageView;
                    if (item3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("itemImageView");
                        throw null;
                    }
                    String originalLogo = (String) TagField.LogoUrl.getter.invoke(streamInfo2);
                    String editedLogo = (String) TagField.LogoUrl.getter.invoke(streamInfo);
                    if (!Intrinsics.areEqual(editedLogo, originalLogo)
                            && (String) TagField.LogoUrl.validator.invoke(radioStationEditActivity, streamInfo2, radioStationEditActivity.getStations(), editedLogo) == null) {
                        RadioStationManager logoLoader = WidgetHelpers.getRadioStationManager();
                        Context context2 = item3.getContext();
                        DialogHost dialogHost2 = new DialogHost(item3);
                        ImageViewSetter imageViewSetter = new ImageViewSetter(item3);
                        ImageSize imageSize = new ImageSize(120, 120);
                        Resources resources2 = item3.getResources();
                        Intrinsics.checkNotNullExpressionValue(resources2, "getResources(...)");
                        // A null logo, or one for which StringsKt.isBlank is true, loads with a null Uri.
                        logoLoader.loadThumbnail(context2, new ImageRequest(dialogHost2, imageViewSetter, imageSize, resources2),
                                editedLogo != null && !kotlin.text.StringsKt.isBlank(editedLogo) ? Uri.parse(editedLogo) : null);
                    } else {
                        // An unchanged or rejected logo reloads the original station's imageUri
                        // rather than the edited text.
                        RadioStationManager logoLoader = WidgetHelpers.getRadioStationManager();
                        Context context3 = item3.getContext();
                        DialogHost dialogHost3 = new DialogHost(item3);
                        ImageViewSetter imageViewSetter2 = new ImageViewSetter(item3);
                        ImageSize imageSize2 = new ImageSize(120, 120);
                        Resources resources3 = item3.getResources();
                        Intrinsics.checkNotNullExpressionValue(resources3, "getResources(...)");
                        logoLoader.loadThumbnail(context3, new ImageRequest(dialogHost3, imageViewSetter2, imageSize2, resources3), streamInfo2.imageUri);
                    }
                    radioStationEditActivity.logoChangedAt = 0L;
                }
                // updateSaveButton runs on every pass, even when nothing was due.
                radioStationEditActivity.updateSaveButton();
                return;
            }
            case 26: {
                TwoRowPlayerWidget twoRowPlayerWidget = (TwoRowPlayerWidget) this.target;
                // The stale flag is set before refreshImage is called, so the refresh runs with
                // the widget already marked stale.
                twoRowPlayerWidget.stale = true;
                twoRowPlayerWidget.refreshImage();
                return;
            }
            case 27: {
                ((ServerSelectionActivity) this.target).updateListCount();
                return;
            }
            case 28: {
                // Connects only when a server object exists and reports itself not connected;
                // connect runs on whichever thread runs this task.
                MpdServer mpdClient = ((BaseWidgetInfo) this.target).mpdServer;
                if (mpdClient != null && !mpdClient.isConnected()) {
                    mpdClient.connect();
                }
                return;
            }
            // Kind 29 and every kind not listed above land here, so their target must be a
            // BackupActivity or the cast throws.
            case 29:
            default: {
                BackupActivity backupActivity = (BackupActivity) this.target;
                androidx.appcompat.app.ActionBar actionBar = backupActivity.getSupportActionBar();
                if (actionBar != null) {
                    androidx.fragment.app.FragmentManager fragmentManager = backupActivity.getSupportFragmentManager();
                    // Exactly one back-stack entry gives a close icon; zero or several entries
                    // give a back arrow.
                    boolean isSingleEntry = fragmentManager.getBackStackEntryCount() == 1;
                    fragmentManager.getBackStackEntryCount();
                    // The up button is enabled in both cases; only its icon changes with the
                    // back-stack depth.
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    backupActivity.setToolbarConfig(isSingleEntry ? R.drawable.ic_close_white_24dp : R.drawable.ic_arrow_back_white_24dp, 0);
                }
                return;
            }
        }
    }

}
