/*
 * When a password command fails and the server supplied failure details, broadcasts a
 * PasswordErrorEvent; success and failures without details produce no event.
 */
package software.pelvivia.android.mpd.server;

public final class PasswordResponseHandler extends CommandResponseHandler {
    public PasswordResponseHandler(Object param) {
        super(param);
    }

    @Override
    public void handleResponse(final Command command, MpdServer parent) {

        Command.Password password = (Command.Password) command;
        if (!password.isResultOk()) {
            Command.MpdFailure error = password.getMpdFailure();
            if (error != null) {
                parent.dispatch(new PasswordErrorEvent(error));
            }
        }
    }
}
