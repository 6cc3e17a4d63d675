package app.backup;

public abstract class LogTags
{
	/**
	 * Computed once at class load, so every use shares the same string.
	 */
	public static final String tag = w7.s_2.a.b(LogTags.class).z();
}
