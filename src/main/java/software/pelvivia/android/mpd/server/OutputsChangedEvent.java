/*
 * Event that carries a list of outputs; binding casts the parameter to List and passes it to the
 * observer's onOutputsUpdated.
 */
package software.pelvivia.android.mpd.server;

import java.util.List;

public final class OutputsChangedEvent extends ParameterizedEvent {

    public OutputsChangedEvent(Object param) {
        super(param);
    }

    @Override
    public final void bindView(MpdObserver mpdObserver) {
        List mParam = (List) this.mParam;
        mpdObserver.onOutputsUpdated(mParam);
    }
}
