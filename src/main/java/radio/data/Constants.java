/*
 * Holds a shared instance and a log tag, the simple name of FilterSource.
 */
package radio.data;

public final class Constants {
    public static final Constants INSTANCE = new Constants();
    public static final String TAG = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(FilterSource.class).getSimpleName();
}
