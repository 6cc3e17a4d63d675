package app.state;

import app.albumart.AlbumArtHelper;
import app.albumart.CollageLoader;
import app.albumart.ReadyState;

/**
 * One step of a collage load. It starts Ready; start() runs initialize(), which sets the result to
 * LoadingState while it waits, and finish() stores the final result (ResultState or a Failure) and
 * lets the owning CollageLoader move on.
 */
public abstract class IntentHandler {
    public final CollageLoader owner;
    public AlbumArtHelper result = ReadyState.INSTANCE;

    public IntentHandler(final CollageLoader owner) {
        this.owner = owner;
    }

    public abstract void initialize();

    public final void start() {
        initialize();
    }

    /** Releases what the step registered; called once the owner is done with it. */
    public void dispose() {
    }

    public final void finish(final AlbumArtHelper result) {
        this.result = result;
        this.owner.advance();
    }
}
