package app.ui4;

import app.matches.StringMatchUtils;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Filter that accepts files whose names end with ".temp" and whose last modified time
 * is older than [cutoffTime].
 */
public final class OldTempFileFilter implements FileFilter {
    public final long cutoffTime;

    public OldTempFileFilter(long cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    @Override
    public final boolean accept(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        String name = file.getName();
        boolean result = false;
        // The comparison is strict, so a file modified exactly at cutoffTime is kept. Directories
        // are never accepted, and the name check runs only after the type and age checks pass.
        if (file.isFile() && file.lastModified() < cutoffTime) {
            Intrinsics.checkNotNull(name);
            if (StringMatchUtils.endsWith(name, ".temp")) {
                result = true;
            }
        }
        return result;
    }
}
