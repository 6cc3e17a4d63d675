package app.startup;

import app.handlers.IntentHandler;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Date;

/**
 * Failed update outcome carrying a required reason. isSuccess() always returns false, and toString puts
 * the reason before the base text.
 */
public final class UpdateFailure extends IntentHandler {
    public final String reason;

    public UpdateFailure(Date date, File file, String reason) {
        super(date, file, 7);
        Intrinsics.checkNotNullParameter(file, "filePath");
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.reason = reason;
    }

    @Override // app.handlers.IntentHandler
    public final boolean isSuccess() {
        return false;
    }

    @Override // app.handlers.IntentHandler
    public final String toString() {
        String intentHandler = super.toString();
        String reason = this.reason;
        return "Failure(reason='" + reason + "'), " + intentHandler;
    }
}
