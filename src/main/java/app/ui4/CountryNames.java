/*
 * Resolves two-letter country codes to display labels, building one CountryInfo per code and
 * keeping it in a cache guarded by its own lock. It also tells LocaleListener observers when the
 * locale changes. The first observer added registers a LOCALE_CHANGED broadcast receiver built
 * with this instance, and removing the last one unregisters it and clears the cache.
 * notifyLocaleChanged empties the cache before calling the listeners, so labels they fetch
 * afterwards use the new locale.
 */
package app.ui4;

import android.content.IntentFilter;
import android.database.Observable;

import java.util.ArrayList;
import java.util.Locale;

import app.cache.BitmapMap;
import compat.ReceiverCompat;
import app.receiver.LocaleChangeReceiver;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public final class CountryNames extends Observable {
    public static final int DEFAULT_INDEX;
    public final MpdStandaloneApp context;
    public final LocaleChangeReceiver receiver;
    /**
     * Maps a country code string to its CountryInfo. It is cleared whenever the locale changes or
     * the observers drop to zero.
     */
    public final BitmapMap cache;

    public CountryNames(MpdStandaloneApp musicApp) {
        this.context = musicApp;
        this.receiver = new LocaleChangeReceiver(12, this);
        this.cache = new BitmapMap(0);
    }

    /**
     * Returns the flag and the country name joined by a figure space (U+2007), or the name alone
     * when no flag could be built, or the fallback str2 when the code is empty. For example, "FR"
     * gives the flag, a figure space, then the country name in the default locale.
     */
    public final String countryLabel(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "cc");
        CountryInfo countryInfo = getCountryInfo(str);
        if (countryInfo == null) {
            return str2;
        }
        String string = countryInfo.countryName;
        String string2 = countryInfo.flagEmoji;
        if (string2 == null || string2.equals("")) {
            return string;
        }
        return string2 + "\u2007" + string;
    }

    public final CountryInfo getCountryInfo(String str) {
        if (str.length() == 0) {
            return null;
        }
        BitmapMap bitmapMap = this.cache;
        synchronized (bitmapMap) {
            CountryInfo ci = (CountryInfo)this.cache.get(str);
            if (ci == null) {
                // Locale.Builder throws on a region that is not well formed, so such codes never
                // reach the cache.
                Locale build = new Locale.Builder().setRegion(str).build();
                Intrinsics.checkNotNull(build);
                ci = new CountryInfo(build);
                this.cache.put(str, ci);
            }
            return ci;
        }
    }

    public final void notifyLocaleChanged() {
        synchronized (this.cache) {
            this.cache.clear();
        }
        ArrayList observers = this.mObservers;
        Intrinsics.checkNotNullExpressionValue(observers, "mObservers");
        ArrayList list;
        synchronized (observers) {
            // Copies the observers under the lock and calls them outside it, from the last
            // registered to the first, so a listener can add or remove observers without changing
            // the list being walked.
            list = new ArrayList<LocaleListener>(this.mObservers);
        }
        if (!list.isEmpty()) {
            for (int n = list.size() - 1; n >= 0; n--) {
                ((LocaleListener)list.get(n)).onLocaleChanged();
            }
        }
    }

    public final void addLocaleObserver(LocaleListener localeListener) {
        ArrayList observers = this.mObservers;
        Intrinsics.checkNotNullExpressionValue(observers, "mObservers");
        synchronized (observers) {
            super.registerObserver(localeListener);
            if (this.mObservers.size() == 1) {
                ReceiverCompat.register(this.context, this.receiver, new IntentFilter("android.intent.action.LOCALE_CHANGED"));
            }
        }
    }

    public final void removeLocaleObserver(LocaleListener localeListener) {
        ArrayList observers = this.mObservers;
        Intrinsics.checkNotNullExpressionValue(observers, "mObservers");
        synchronized (observers) {
            super.unregisterObserver(localeListener);
            if (this.mObservers.size() == 0) {
                this.cache.clear();
                this.context.unregisterReceiver(this.receiver);
            }
        }
    }

    @Override
    public final void registerObserver(Object object) {
        this.addLocaleObserver((LocaleListener)object);
    }

    @Override
    public final void unregisterAll() {
        super.unregisterAll();
        this.cache.clear();
        this.context.unregisterReceiver(this.receiver);
    }

    @Override
    public final void unregisterObserver(Object object) {
        this.removeLocaleObserver((LocaleListener)object);
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
