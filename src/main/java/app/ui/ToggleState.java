package app.ui;

import java.nio.ByteBuffer;

public final class ToggleState {
    public boolean checked;

    public ToggleState() {
        this.checked = false;
    }

    /**
     * Reads at most the first 4 bytes through a read-only view, so the atom buffer's own position
     * is left unchanged. Any path past the second check ends by throwing w1.q_2.
     */
    public ToggleState(w1.p_2 parser, w1.r_2 atom) throws w1.q_2 {
        int atomType = atom.a;
        ByteBuffer data = atom.b;
        d5.q0_2.e(atomType == 6 || atomType == 3);
        int limit = Math.min(4, data.remaining());
        byte[] arr = new byte[limit];
        data.asReadOnlyBuffer().get(arr);
        q3.f_2 bitReader = new q3.f_2(limit, arr);
        parser.getClass();
        if (bitReader.h()) {
            this.checked = false;
            return;
        }
        int value = bitReader.i(2);
        if (!bitReader.h()) {
            this.checked = true;
            return;
        }
        if (value != 3 && value != 0) {
            bitReader.h();
        }
        bitReader.s();
        throw new w1.q_2();
    }

    /**
     * Does nothing when the value is unchanged.
     */
    public void setChecked(boolean z) {
        if (this.checked == z) {
            return;
        }
        this.checked = z;
    }

    /**
     * Leaves checked at its default of false.
     */
    public ToggleState(int i) {}
}
