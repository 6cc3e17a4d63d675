package app.settings2;

/**
 * What a SwipeNavView reports its flings to: the browse screen's dispatcher, which opens the
 * neighbouring list or the swipe navigation settings.
 */
public interface SwipeNavCallback {
}
