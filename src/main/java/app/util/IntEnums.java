package app.util;

/** Helpers for enums that are kept as 1-based ints. */
public final class IntEnums {

    private IntEnums() {
    }

    /**
     * The 0-based position of a 1-based enum value: 1 gives 0, 2 gives 1 and so on. A switch over
     * the result names its cases by that position.
     */
    public static int toIndex(int value) {
        return value - 1;
    }
}
