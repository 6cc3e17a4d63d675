package prefs;

/**
 * A preference holding resources that the settings screen releases when its view goes away.
 */
public interface ReleasablePreference {
    void release();
}
