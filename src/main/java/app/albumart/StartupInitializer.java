/*
 * An intent handler whose initialize step sets a loading result and then finishes with a result
 * state.
 */
package app.albumart;

import app.state.IntentHandler;

public class StartupInitializer extends IntentHandler {

    public StartupInitializer(CollageLoader ctx) {
        super(ctx);
    }

    @Override
    public void initialize() {
        Object tag = ArtDefaults.utils;
        toString();

        result = LoadingState.INSTANCE;
        finish(ResultState.INSTANCE);
    }

}
