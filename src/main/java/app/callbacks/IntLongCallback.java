/*
 * Adds per-event amounts into two keyed totals through a(), or writes one block of bytes with a
 * computed time through accept(). The constructor used decides which method is valid: the
 * four-argument one sets target to an a_2 for a(), and the three-argument one sets target to a
 * p3.m_2 for accept().
 */
package app.callbacks;

import app.util2.q0_2;

import java.util.HashMap;

import l2.e0_2;

public final class IntLongCallback implements v1.j_2, v1.f_2 {
    public final Object target;
    public final int intArg;
    public final long longArg;

    /**
     * The fourth argument is ignored.
     */
    public IntLongCallback(a_2 target, int intArg, long longArg, long unusedArg) {
        this.target = target;
        this.intArg = intArg;
        this.longArg = longArg;
    }

    @Override
    public void a(Object listener) {
        a_2 eventTime = (a_2) this.target;
        t_2 metrics = (t_2) listener;
        HashMap timeBySession = metrics.h;
        HashMap bytesBySession = metrics.i;
        e0_2 periodId = eventTime.d;
        // Events with a null d field add nothing.
        if (periodId != null) {
            String session = metrics.c.d(eventTime.b, periodId);
            Long bytes = (Long) bytesBySession.get(session);
            Long time = (Long) timeBySession.get(session);
            // A key with no entry starts from 0. With a stored 300 and longArg 200, the new total
            // is 500; intArg is added the same way to the map read from field h.
            bytesBySession.put(session, (bytes == null ? 0L : bytes.longValue()) + longArg);
            timeBySession.put(session, (time != null ? time.longValue() : 0L) + intArg);
        }
    }

    @Override
    public void accept(Object value) {
        p3.m_2 output = (p3.m_2) this.target;
        p3.a_2 cues = (p3.a_2) value;
        byte[] data = da.d_2.C(cues.a, cues.c);
        v1.q_2 buffer = output.c;
        buffer.K(data.length, data);
        output.a.f(data.length, buffer);
        long startTimeUs = cues.b;
        long timeUs = this.longArg;
        // With cues.b at this value, timeUs stays longArg. Otherwise, when h.s is Long.MAX_VALUE,
        // cues.b is added to longArg (200 + 1000 = 1200). In every other case longArg is dropped
        // and the time is cues.b + h.s (1000 + 500 = 1500).
        if (startTimeUs == -9223372036854775807L) {
            q0_2.r(output.h.s == Long.MAX_VALUE);
        } else {
            long offsetUs = output.h.s;
            if (offsetUs == Long.MAX_VALUE) {
                timeUs += startTimeUs;
            } else {
                timeUs = startTimeUs + offsetUs;
            }
        }
        // Bit 1 is always set on top of intArg. The size passed is data.length, with offset 0.
        output.a.g(timeUs, intArg | 1, data.length, 0, null);
    }

    public IntLongCallback(p3.m_2 target, long longArg, int intArg) {
        this.target = target;
        this.longArg = longArg;
        this.intArg = intArg;
    }
}
