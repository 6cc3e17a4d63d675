/*
 * Serves as a stateless listener and function whose behavior depends only on kind. In a(), kinds 0
 * to 14 do nothing. Kinds 16 to 19 act on an m0_2 and the r0_2 it holds in b, mostly only when
 * that m0_2 equals the sink's j field. Every other kind treats the argument as an l0_2. accept()
 * ignores its argument, and apply() maps its input per kind, with kinds 22 and 26 creating kind-28
 * instances to pass to b7.q_2.t.
 */
package app.callbacks;

import android.os.Handler;
import android.os.SystemClock;

import b2.g0_2;
import b2.l0_2;
import b2.m0_2;
import b2.o0_2;
import b2.r0_2;
import b2.s0_2;
import b2.t0_2;

import l2.c0_2;

import s1.q0_2;

import v1.e0_2;

import z1.b0_2;

public final class StatelessCallback implements v1.j_2, r6.f_2, a7.d_2, v1.f_2 {
    public final int kind;

    public StatelessCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Object argument) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // The listener does nothing for these events.
                return;
            case 16:
                {
                    m0_2 callback = (m0_2) argument;
                    r0_2 sink = callback.b;
                    // Only the callback that equals sink.j, and only when the sink has a listener
                    // in n, reports anything.
                    if (callback.equals(sink.j) && sink.n != null) {
                        o0_2 configuration = sink.p;
                        int frameSize = configuration.d;
                        long bufferDurationUs;
                        // A frame size of -1 makes the duration -9223372036854775807. Otherwise,
                        // with e.f of 4096 and a frame size of 4, 1024 frames are passed to e0_2.Q
                        // along with the sample rate from t.
                        if (frameSize != -1) {
                            long frames = configuration.e.f / frameSize;
                            g0_2 positionTracker = sink.t;
                            bufferDurationUs = e0_2.Q(positionTracker.a.getSampleRate(), frames);
                        } else {
                            bufferDurationUs = -9223372036854775807L;
                        }
                        // Milliseconds on the elapsedRealtime clock since the time stored in
                        // sink.W.
                        long sinceLastFeedMs = SystemClock.elapsedRealtime() - sink.W;
                        u_2 sinkListener = sink.n;
                        int bufferSize = sink.p.e.f;
                        long bufferDurationMs = e0_2.W(bufferDurationUs);
                        b2.u_2 eventDispatcher = ((t0_2) sinkListener.p).X0;
                        Handler handler = eventDispatcher.b;
                        // With no handler the report is dropped and nothing is queued.
                        if (handler != null) {
                            handler.post(new b2.r_2(eventDispatcher, bufferSize, bufferDurationMs, sinceLastFeedMs));
                        }
                    }
                    return;
                }
            case 17:
                {
                    m0_2 callback = (m0_2) argument;
                    // The shared static counter is decremented before the listener check, so it
                    // drops even when there is no listener.
                    r0_2.c0.getAndDecrement();
                    u_2 sinkListener = callback.b.n;
                    if (sinkListener != null) {
                        int trackValue = callback.a.a;
                        s0_2 trackConfig = callback.a;
                        b2.u_2 eventDispatcher = ((t0_2) sinkListener.p).X0;
                        Handler handler = eventDispatcher.b;
                        if (handler != null) {
                            handler.post(new b2.r_2(eventDispatcher, trackConfig, 3));
                        }
                    }
                    return;
                }
            case 18:
                {
                    m0_2 callback = (m0_2) argument;
                    r0_2 sink = callback.b;
                    if (callback.equals(sink.j)) {
                        u_2 sinkListener = sink.n;
                        // The wakeup listener is called only for the callback in sink.j, when a
                        // listener is present and the sink's O flag is set.
                        if (sinkListener != null && sink.O) {
                            b0_2 wakeupListener = ((t0_2) sinkListener.p).W;
                            if (wakeupListener != null) {
                                wakeupListener.a();
                            }
                        }
                    }
                    return;
                }
            case 19:
                {
                    m0_2 callback = (m0_2) argument;
                    r0_2 sink = callback.b;
                    if (callback.equals(sink.j)) {
                        // Only the callback that equals sink.j can set N, and nothing here clears
                        // it.
                        sink.N = true;
                    }
                    return;
                }
            default:
                {
                    u_2 sinkListener = ((l0_2) argument).a.n;
                    if (sinkListener != null) {
                        z1.a_2 renderer = (t0_2) sinkListener.p;
                        o2.s_2 rendererListener;
                        // G is read while holding the lock on renderer.p, and H is then called
                        // outside the lock.
                        synchronized (renderer.p) {
                            rendererListener = renderer.G;
                        }
                        if (rendererListener != null) {
                            rendererListener.H();
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void accept(Object argument) {
        // Nothing to do for this event.
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 21:
                return b7.g0_2.t(((m2.i_2) input).p);
            case 22:
                {
                    f2.q_2 source = (f2.q_2) input;
                    // m() runs before X.b is read.
                    source.m();
                    return b7.g0_2.p(b7.q_2.t(source.X.b, new StatelessCallback(28)));
                }
            case 25:
                // Returns the simple class name of whatever b() returns.
                return ((t2.n_2) input).b().getClass().getSimpleName();
            case 26:
                return b7.g0_2.p(b7.q_2.t(((c0_2) input).o().b, new StatelessCallback(28)));
            default:
                return ((q0_2) input).c;
        }
    }
}
