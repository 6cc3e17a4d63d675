/*
 * Immutable holder of one long whose toString prints only the number, e.g. 42 gives "42".
 */
package app.db.server;

public final class LongValue {
    public final long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
