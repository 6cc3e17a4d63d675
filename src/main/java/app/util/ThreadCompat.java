package app.util;

/** Thread helpers that read the same on every API level. */
public final class ThreadCompat {

    private ThreadCompat() {
    }

    @SuppressWarnings("deprecation")
    public static long getId(Thread thread) {
        return thread.getId();
    }
}
