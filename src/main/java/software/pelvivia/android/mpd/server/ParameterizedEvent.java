/*
 * Base for events that carry one untyped payload, which subclasses cast when delivering it.
 */
package software.pelvivia.android.mpd.server;

public abstract class ParameterizedEvent extends ServerEvent {

    public final Object mParam;

    public ParameterizedEvent(Object param) {
        this.mParam = param;
    }
}
