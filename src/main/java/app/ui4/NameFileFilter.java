/*
 * Accepts a file when StringMatchUtils.matches holds for its name (File.getName, the last path
 * segment) and the name given at construction. The directory part and the file type are not
 * checked.
 */
package app.ui4;

import app.matches.StringMatchUtils;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;

public final class NameFileFilter implements FileFilter {
    public final String name;

    public NameFileFilter(String name) {
        this.name = name;
    }

    @Override
    public final boolean accept(File candidate) {
        Intrinsics.checkNotNullParameter(candidate, "candidate");
        String candidateName = candidate.getName();
        Intrinsics.checkNotNullExpressionValue(candidateName, "getName(...)");
        return StringMatchUtils.matches(candidateName, name);
    }
}
