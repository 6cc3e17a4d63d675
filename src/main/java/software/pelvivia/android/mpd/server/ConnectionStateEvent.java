/*
 * Event carrying one of four connection states. Delivering it to an observer calls the matching
 * connection callback.
 */
package software.pelvivia.android.mpd.server;

public final class ConnectionStateEvent extends ServerEvent {
    public final int mType;

    public final MpdServerObservable owner;

    public ConnectionStateEvent(MpdServerObservable owner, final int type) {
        this.mType = type;
        this.owner = owner;
    }

    @Override
    public void bindView(final MpdObserver observer) {
        // 0 means connecting, 1 disconnected and 2 connected; any other code, including the 3 used
        // by MpdServerObservable, reports a failure.
        switch (mType) {
            case 0:
                observer.onConnecting();
                break;
            case 1:
                observer.onDisconnected();
                break;
            case 2:
                observer.onConnected();
                break;
            default:
                observer.onConnectionFailed();
                break;
        }
    }
}
