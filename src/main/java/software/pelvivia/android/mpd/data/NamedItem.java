/*
 * Something that supplies a text label through getLabel.
 */
package software.pelvivia.android.mpd.data;

public interface NamedItem {

    String getLabel();
}
