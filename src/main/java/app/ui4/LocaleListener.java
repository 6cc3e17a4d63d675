package app.ui4;

/**
 * Observer of locale changes (flags, country names).
 */
public interface LocaleListener {
    /**
     * Called on each observer when CountryNames announces a locale change.
     */
    void onLocaleChanged();
}
