/*
 * Serves as a StateListener with two roles chosen by constructor. Built with a PlayerNotification
 * target and an MpdTag extra, it applies loaded cover art to that notification and refreshes its
 * media session. Built from the app, it holds a ConnectivityManager and a WifiManager and reports
 * the current Wi-Fi SSID. No method checks kind, so callers must only use the methods that fit the
 * constructor they used.
 */
package android.support.v4.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import app.albumart.AlbumArtCache;
import app.albumart.CachedBitmap;
import imagestate.ImageOptions;
import imagestate.StateItem;
import imagestate.StateListener;
import app.notify.PlayerNotification;
import app.util2.AppUtils;
import app.core.util.BaseDao;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import app.db.server.MpdTag;
import app.ui4.TextUtils2;


public final class e_2 implements StateListener {
    // selects which of the merged behaviours this instance provides
    public final int kind;
    public Object target;
    public Object extra;

    public e_2(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public boolean matchesState(StateItem item) {
        // Compares by reference, so only the loader the notification currently holds is matched.
        return ((PlayerNotification) this.target).artworkLoader == item;
    }

    public String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) this.extra;
        String ssid = null;
        WifiInfo connectionInfo;
        if (wifiManager != null) {
            connectionInfo = wifiManager.getConnectionInfo();
        } else {
            connectionInfo = null;
        }
        // A null WifiManager or null connection info yields null, as does any supplicant state
        // other than COMPLETED.
        if ((connectionInfo != null ? connectionInfo.getSupplicantState() : null) == SupplicantState.COMPLETED) {
            // For a hidden network, the SSID is taken from the active network's extra info
            // instead. It stays null if there is no ConnectivityManager or no active network.
            if (connectionInfo.getHiddenSSID()) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.target;
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        ssid = networkInfo.getExtraInfo();
                    }
                }
            } else {
                ssid = connectionInfo.getSSID();
            }
            return TextUtils2.stripQuotes(ssid);
        }
        return null;
    }

    @Override
    public void setCoverArt(Bitmap bitmap, ImageOptions options) {
        PlayerNotification notification = (PlayerNotification) this.target;
        // For cached results, the passed bitmap is replaced by the cache's placeholder for the
        // tag, requested square at artworkSize by artworkSize.
        if (options.fromCache) {
            int size;
            CachedBitmap cachedBitmap = AlbumArtCache.instance.getPlaceholder(notification.context, (MpdTag) this.extra, size = notification.artworkSize, size, true);
            if (cachedBitmap != null) {
                bitmap = cachedBitmap.mBitmap;
            } else {
                bitmap = null;
            }
        }
        // A null bitmap falls back to the bundled missing-art drawable, so albumArt is set before
        // the session update.
        notification.albumArt = bitmap == null ? BitmapFactory.decodeResource(notification.context.getResources(), R.drawable.missing_album_art_mini) : bitmap;
        notification.updateMediaSession();
    }

    public e_2(MpdStandaloneApp app) {
        // Kind 16 marks the SSID role; the target and extra casts in getCurrentSsid depend on this
        // constructor.
        this.kind = 16;
        this.target = BaseDao.getConnectivityManager(app);
        this.extra = (WifiManager) app.getApplicationContext().getSystemService(WifiManager.class);
    }
}
