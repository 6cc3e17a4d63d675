package software.pelvivia.android.mpd.server;

/**
 * An event of a server, dispatched by MpdServerObservable to each of its observers.
 */
public abstract class ServerEvent {
    public abstract void bindView(MpdObserver mpdObserver);
}
