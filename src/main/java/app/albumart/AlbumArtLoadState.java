/*
 * IntentHandler step bound to a CollageLoader. Its initialize sets result to loading and then
 * passes a result to finish within the same call, so the step completes synchronously.
 */
package app.albumart;

import app.state.IntentHandler;
import widget.WidgetHelpers;

public final class AlbumArtLoadState extends IntentHandler {
    public AlbumArtLoadState(final CollageLoader actionContext) {
        super(actionContext);
    }

    @Override
    public final void initialize() {
        final WidgetHelpers log = ArtDefaults.utils;
        this.toString();
        // Nothing is loaded; initialize completes straight away with ResultState.INSTANCE.
        this.result = LoadingState.INSTANCE;
        this.finish(ResultState.INSTANCE);
    }
}
