package app.handlers;

import java.io.File;
import java.util.Date;

/**
 * The outcome of an update download: when it ended and the file it concerns. isSuccess() tells a success
 * (UpdateSuccess, the file is ready to install) from a failure (UpdateFailure, with its reason).
 */
public abstract class IntentHandler {
    public final Date date;
    public final File file;

    /** kind is the outcome's kind flag as the callers pass it (7); nothing reads it. */
    public IntentHandler(Object date, Object file, int kind) {
        this.date = (Date) date;
        this.file = (File) file;
    }

    /** True when the download succeeded. */
    public abstract boolean isSuccess();

    @Override
    public String toString() {
        return "date=" + date + ", file=" + file;
    }
}
