/*
 * Argument exception that carries an unknown preset name and builds its message from that name
 * each time the message is requested.
 */
package software.pelvivia.android.mpd.data;

import app.ui.MiscUtilsKt;

public final class UnknownPresetException extends IllegalArgumentException {
    public final String name;

    public UnknownPresetException(String name) {
        this.name = name;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return MiscUtilsKt.concatTwo("Unknown preset name: ", this.name);
    }
}
