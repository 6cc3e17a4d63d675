package app.albumart;

import app.intents.IntentHandler;

/**
 * Puts the handler straight into the shared loading and result states.
 */
public class StartupInitializer extends IntentHandler {

    public StartupInitializer(ActionContext ctx) {
        super(ctx);
    }

    @Override
    public void initialize() {
        Object tag = ArtDefaults.utils;
        toString();

        loadingState = LoadingState.INSTANCE;
        setResultState(ResultState.INSTANCE);
    }

}
