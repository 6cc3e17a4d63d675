package software.pelvivia.android.mpd.panes;

/** Marker for fragments hosted in the footer pane. */
public interface FooterPane {
}
