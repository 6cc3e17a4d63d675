/*
 * Immutable migration outcome with an optional message, a required result string and a success
 * flag; result is checked non-null at construction, while message is not checked.
 */
package app.migration;

import kotlin.jvm.internal.Intrinsics;

public final class MigrationResult {

    public final String message;
    public final boolean success;

    public final String result;

    public MigrationResult(final String message, final String result, final boolean success) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.message = message;
        this.success = success;
        this.result = result;
    }
}
