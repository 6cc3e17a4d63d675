/*
 * Holds this class's simple name, read through Kotlin reflection, for use as a log tag.
 */
package app.backup;

public abstract class LogTags
{
	public static final String tag = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LogTags.class).getSimpleName();
}
