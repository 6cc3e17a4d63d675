/*
 * Carries one int that is either recorded on a t_2 (kind 0) or passed to an i0_2 listener's l0
 * (any other kind), and apply() returns that int for any input.
 */
package app.callbacks;

import s1.i0_2;
import s1.j0_2;

public final class IntValueCallback implements v1.j_2, a7.d_2 {
    public final int kind;
    public final int value;

    /**
     * The arguments come in the reverse order of the fields: value first, then kind.
     */
    public IntValueCallback(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void a(Object listener) {
        switch (kind) {
            case 0:
                {
                    t_2 metrics = (t_2) listener;
                    int code = this.value;
                    // Code 1 also sets v to true, and no branch here sets it back.
                    if (code == 1) {
                        metrics.v = true;
                    }
                    metrics.l = code;
                    return;
                }
            default:
                {
                    int code = this.value;
                    ((i0_2) listener).l0(code);
                    return;
                }
        }
    }

    @Override
    public Object apply(Object input) {
        // The input is ignored, and the int is returned boxed as an Integer.
        return value;
    }

    /**
     * Only the value is kept, and kind is fixed at 0. The event time and both positions are
     * ignored.
     */
    public IntValueCallback(a_2 eventTime, int value, j0_2 oldPosition, j0_2 newPosition) {
        kind = 0;
        this.value = value;
    }
}
