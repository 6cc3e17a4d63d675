package software.pelvivia.android.mpd.server;

/**
 * Not to be confused with {@link Command.Idle}, which is a command for the MPD
 * server. This class is a notification from the server.
 */
public final class IdleReplyEvent extends ParameterizedEvent {
    /**
     * mParam must be a Command.Idle, because bindView casts it.
     */
    public IdleReplyEvent(Object idle) {
        super(idle);
    }

    @Override
    public void bindView(final MpdObserver observer) {
        observer.onServerIdleReply((Command.Idle) mParam);
    }
}
