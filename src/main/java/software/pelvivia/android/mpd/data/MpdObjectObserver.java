/*
 * Callbacks an MpdObject makes when its load state or its content changes.
 */
package software.pelvivia.android.mpd.data;

public interface MpdObjectObserver {

    void onLoadStateChanged(MpdObject object);

    void onObjectChanged(MpdObject object);
}
