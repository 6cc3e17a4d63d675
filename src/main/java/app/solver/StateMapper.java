package app.solver;

/**
 * Helpers for enums kept as 1-based ints (0 stands for null): the position of a value, and the
 * values of an enum of n constants. A switch over a position names its cases 0, 1, 2...
 */
public final class StateMapper {

    private StateMapper() {
    }

    /** The 0-based position of a 1-based value: 1 gives 0, 2 gives 1 and so on. */
    public static int ordinal(int value) {
        return value - 1;
    }

    public static int ordinalOf(int value) {
        return value - 1;
    }

    public static int toIndex(int value) {
        return value - 1;
    }

    public static int map(int value) {
        return value - 1;
    }

    public static int kindOf(int value) {
        return value - 1;
    }

    public static int b(int value) {
        return value - 1;
    }

    /** All values of an enum of count constants, in order: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int[] getSortOrders(int count) {
        return values(count);
    }

    public static int[] getSortIds(int count) {
        return values(count);
    }
}
