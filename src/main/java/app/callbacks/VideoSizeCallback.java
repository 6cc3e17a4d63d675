/*
 * Passes a video size to a listener. Kind 0 updates the t_2 metrics, filling a missing size into
 * its s_2 in p; kind 1 hands the size straight to an i0_2 listener's s method. The constructor
 * chooses the kind: the two-argument one gives 0 and the one-argument one gives 1.
 */
package app.callbacks;

import s1.i0_2;
import s1.z0_2;

public final class VideoSizeCallback implements v1.j_2 {
    public final int kind;
    public final z0_2 videoSize;

    /**
     * The event time is not stored.
     */
    public VideoSizeCallback(a_2 eventTime, z0_2 videoSize) {
        kind = 0;
        this.videoSize = videoSize;
    }

    @Override
    public final void a(Object listener) {
        switch (this.kind) {
            case 0:
                {
                    t_2 metrics = (t_2) listener;
                    s_2 pendingFormat = metrics.p;
                    z0_2 videoSize = this.videoSize;
                    if (pendingFormat != null) {
                        s1.o_2 format = (s1.o_2) pendingFormat.r;
                        // Only a format whose v is -1 is rebuilt. Fields a and b of the video size
                        // are copied into the builder's t and u, and a new s_2 replaces metrics.p,
                        // keeping its other two fields.
                        if (format.v == -1) {
                            s1.n_2 builder = format.a();
                            builder.t = videoSize.a;
                            builder.u = videoSize.b;
                            s1.o_2 updatedFormat = new s1.o_2(builder);
                            metrics.p = new s_2(updatedFormat, pendingFormat.q_3, (String) pendingFormat.s);
                        }
                    }
                    int width = videoSize.a;
                    return;
                }
            default:
                {
                    z0_2 videoSize = this.videoSize;
                    ((i0_2) listener).s(videoSize);
                    return;
                }
        }
    }

    public VideoSizeCallback(z0_2 videoSize) {
        kind = 1;
        this.videoSize = videoSize;
    }
}
