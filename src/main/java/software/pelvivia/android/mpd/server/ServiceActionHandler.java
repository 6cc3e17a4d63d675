/*
 * Preference-change callback whose fixed action number picks the reaction. Actions 0 and 3 launch
 * a cache warmup coroutine on the album-art loader's scope, and action 1 re-evaluates network
 * restrictions, then connects or disconnects. Action 2 refreshes the database state, action 4
 * resends the binary limit, and any other value fetches partitions or switches to the default
 * partition.
 */
package software.pelvivia.android.mpd.server;

import java.util.EnumSet;

import app.albumart.AlbumArtCache2;
import app.albumart.AlbumArtManager;
import app.albumart.CacheWarmupCoroutine;
import app.config.ChangeCallback;
import app.config.PrefSubscription;
import app.net.stream.NetRestrictionException;
import app.net.stream.NetRestrictions;

public final class ServiceActionHandler implements ChangeCallback {
    public final int action;
    public final MpdServer service;

    public ServiceActionHandler(MpdServer mpdClient, int action) {
        this.action = action;
        this.service = mpdClient;
    }

    @Override
    public final void onChanged(PrefSubscription sub) {
        MpdServer client;
        AlbumArtManager artManager;
        switch (this.action) {
            case 0:
                client = this.service;
                artManager = client.albumArtCache;
                // Without an album-art cache there is nothing to warm.
                if (artManager == null) {
                    return;
                }

                AlbumArtCache2 warmupCache = artManager.loader;
                kotlinx.coroutines.BuildersKt.launch(warmupCache.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheWarmupCoroutine(warmupCache, null, 4));
                break;
            case 1:
                MpdServer mpdClient = this.service;
                boolean allowedNow = false;
                NetRestrictions restrictions = mpdClient.connectionSettings;
                EnumSet allowedTypes = mpdClient.settings.getNetworkTypes();
                // The restriction object gets the current allowed network types before any check,
                // so the checks use the new setting.
                restrictions.conditions = allowedTypes;

                try {
                    // allowedNow becomes true unless a NetRestrictionException escapes. Either a
                    // usable network is found, or, failing that, checkActiveNetwork returns
                    // normally.
                    if (restrictions.findUsableNetwork() == null) {
                        restrictions.checkActiveNetwork();
                    }

                    allowedNow = true;
                } catch (NetRestrictionException e) {
                }

                // Connects only when allowed and not already connected. When not allowed, it
                // disconnects; when allowed and already connected, nothing happens.
                if (!mpdClient.isConnected() && allowedNow) {
                    mpdClient.connect();
                } else if (!allowedNow) {
                    mpdClient.disconnect();
                }
                break;
            case 2:
                this.service.updateDbState();
                break;
            case 3:
                client = this.service;
                artManager = client.albumArtCache;
                if (artManager == null) {
                    return;
                }

                AlbumArtCache2 cache = artManager.loader;
                kotlinx.coroutines.BuildersKt.launch(cache.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheWarmupCoroutine(cache, null,
                        3
                ));
                break;
            case 4:
                this.service.sendBinaryLimit();
                break;
            default:
                client = this.service;
                // With the queue header shown, partitions are fetched; otherwise the server falls
                // back to the partition named default.
                if (client.settings.isShowQueueHeader()) {
                    client.fetchPartitions();
                } else {
                    client.switchToPartition("default");
                }
        }
    }
}
