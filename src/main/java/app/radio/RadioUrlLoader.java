/*
 * Queues station URLs and looks each one up, one request at a time, with a station request whose
 * subpath is byurl. startNextRequest takes the first pending URL only when no request is running
 * and the queue is not empty. It then sets requestRunning and launches a coroutine on the main
 * scope that carries the loader, the URL, the request and the configured station server key.
 */
package app.radio;

import androidx.lifecycle.n0_2;

import java.util.ArrayDeque;
import java.util.ArrayList;

import app.common.UserAgent;

import app.config.AppSettings;

import cache.JobHandle;

import app.lists.ListCache;

import kotlin.jvm.internal.Intrinsics;

import radio.data.StationsRequest;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import widget.WidgetHelpers;

public final class RadioUrlLoader implements SaveTaskListener {

    public boolean requestRunning;
    public final RadioStationManager host;
    public final JobHandle jobs;
    public final ArrayDeque pendingUrls;

    static {
        kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(RadioUrlLoader.class).getSimpleName();
    }

    public RadioUrlLoader(RadioStationManager host, MpdStandaloneApp app) {
        this.host = host;
        this.jobs = new JobHandle(60);
        this.pendingUrls = new ArrayDeque();
    }

    @Override
    public void onSaveFinished(SaveStationsTask save) {
        String agent = UserAgent.VALUE;
    }

    public final void startNextRequest() {
        String agent = UserAgent.VALUE;
        // While requestRunning stays true, later calls leave the queue untouched, so only one
        // lookup is in flight at a time.
        if (!this.requestRunning) {
            if (!this.pendingUrls.isEmpty()) {
                String url = (String) pendingUrls.removeFirst();
                this.requestRunning = true;
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                AppSettings settings = WidgetHelpers.getClient();
                ListCache lists = ListCache.INSTANCE;
                Intrinsics.checkNotNull(url);
                // If the station server setting is absent, key is null and is passed on as null.
                String key = settings.prefs.getString(settings.keys.stationServer, null);
                StationsRequest req = new StationsRequest();
                req.subpath = "byurl";
                req.addParameter("url", url);
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.MainScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new n0_2(this, url, req, key, null, 4));
            }
        }
    }
}
