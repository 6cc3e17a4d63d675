package app.ui;

public abstract class Choice {
    public final int start;
    public final int length;

    public Choice(int _start, int _length) {
        start = _start;
        length = _length;
    }

    /**
     * New items are placed at start + length. A start of 2 and a length of 3 give position 5.
     */
    public static m9.c_2 createWithArray(Choice choice, q9.p_2[] variants) {
        return new m9.c_2(choice.start + choice.length, variants);
    }

    public static m9.b_2 createAfter(Choice choice) {
        return new m9.b_2(choice.start + choice.length, 1);
    }

    public static m9.b_2 createAtStart() {
        return new m9.b_2(0, 1);
    }

    public abstract Object valueAt(int splitIdx);
}
