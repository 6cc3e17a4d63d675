/*
 * A Function1 predicate over a connection state that returns a Boolean about its playback options,
 * with the test picked by kind; the two shared instances cover kinds 0 and 1, and any other kind
 * behaves like 1.
 */
package app.filter;

import app.descriptor.ClickListener;
import app.descriptor.MpdProtocol;
import app.descriptor.PlaybackOptions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import types.BaseFragment2;
import types.ConnectionState2;

public final class PlayerQueueFilter implements Function1 {
    public static final PlayerQueueFilter queueFilter = new PlayerQueueFilter(0);
    public static final PlayerQueueFilter anyPlayerFilter = new PlayerQueueFilter(1);
    public final int kind;

    public PlayerQueueFilter(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        BaseFragment2 connectionState = (ConnectionState2) obj;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(connectionState, "it");
                PlaybackOptions protocol = connectionState.getPlaybackState().getOptions();
                // Kind 0 is true only when the options are a ClickListener whose getProtocol()
                // returns an MpdProtocol; null options give false.
                if (protocol != null && (protocol instanceof ClickListener) && ((ClickListener) protocol).getProtocol() instanceof MpdProtocol) {
                    return true;
                }
                return false;
            default:
                Intrinsics.checkNotNullParameter(connectionState, "it");
                PlaybackOptions options = connectionState.getPlaybackState().getOptions();
                // Kind 1 is looser: options that are an MpdProtocol themselves, or any
                // ClickListener whatever its protocol, give true.
                return Boolean.valueOf(options != null && (options instanceof MpdProtocol || (options instanceof ClickListener)));
        }
    }
}
