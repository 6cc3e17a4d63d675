package app.config;

/**
 * Told by AppSettings' PrefSnapshot that one of the snapshot settings has changed.
 */
public interface ActionListener {
    void onSettingChanged();
}
