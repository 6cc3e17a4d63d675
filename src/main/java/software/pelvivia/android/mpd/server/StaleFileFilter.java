/*
 * File filter that accepts entries whose whole name matches the pattern with exactly one group,
 * and whose group parses as a long id. The entry must also be older than the cutoff and its id
 * absent from the excluded list. Mode 0 accepts only regular files; any other mode accepts only
 * directories. From API 26 attributes come from java.nio.file, below it from File methods, and any
 * exception inside the try rejects the entry.
 */
package software.pelvivia.android.mpd.server;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StaleFileFilter implements FileFilter {
    public final int mode;
    public final Pattern pattern;
    public final long cutoffTime;
    public final List excludedIds;

    public StaleFileFilter(Pattern staleDownloadFilePattern, long staleDownloadsCutoff,
                    List downloadIds, int mode) {
        this.mode = mode;
        this.pattern = staleDownloadFilePattern;
        this.cutoffTime = staleDownloadsCutoff;
        this.excludedIds = downloadIds;
    }

    @Override
    public boolean accept(File pathname) {
        switch (mode) {
            case 0: {
                final String nameStr = pathname.getName();
                final Matcher matches = pattern.matcher(nameStr);
                // groupCount comes from the pattern, so a pattern with zero or two groups rejects
                // every name; e.g. "(\\d+)\\.tmp" matches "42.tmp" and captures "42".
                if (!matches.matches() || matches.groupCount() != 1) return false;
                final long id;
                try {
                    String group = matches.group(1);
                    if (group == null) return false;
                    // A non-numeric or overflowing group, such as twenty digits, throws
                    // NumberFormatException and is rejected by the catch below.
                    id = Long.parseLong(group);
                    final int sdkInt = Build.VERSION.SDK_INT;
                    final long cutoff = cutoffTime;
                    final List excluded = excludedIds;
                    // java.nio.file is only available from API 26, so older devices use
                    // File.isFile and lastModified.
                    if (sdkInt < 26) {
                        // The cutoff is strict: an entry modified exactly at the cutoff is
                        // rejected; contains boxes the id to Long, so the list must hold Long
                        // values for a match.
                        if (!pathname.isFile() || pathname.lastModified() >= cutoff || excluded.contains(id))
                            return false;
                    } else {
                        // readAttributes throws if the entry vanished or cannot be read, and the
                        // catch turns that into a rejection.
                        BasicFileAttributes pathAttrs1 = Files.readAttributes(pathname.toPath(), BasicFileAttributes.class);
                        if (!pathAttrs1.isRegularFile() || pathAttrs1.lastModifiedTime().toMillis() >= cutoff)
                            return false;
                        if (excluded.contains(id)) return false;
                    }
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }
            default: {
                // This mode needs the list to be an ArrayList; the cast sits outside the try, so
                // another list type throws instead of returning false.
                ArrayList downloadIds = (ArrayList) excludedIds;
                final String pathName = pathname.getName();
                final Matcher nameMatcher = pattern.matcher(pathName);
                if (!nameMatcher.matches() || nameMatcher.groupCount() != 1) return false;
                final long idValue;
                try {
                    String group = nameMatcher.group(1);
                    if (group == null) return false;
                    idValue = Long.parseLong(group);
                    final int sdkInt2 = Build.VERSION.SDK_INT;
                    final long expiryCutoff = cutoffTime;
                    if (sdkInt2 < 26) {
                        // Same checks as mode 0, but the entry must be a directory.
                        if (!pathname.isDirectory() || pathname.lastModified() >= expiryCutoff || downloadIds.contains(idValue))
                            return false;
                    } else {
                        BasicFileAttributes pathAttrs2 = Files.readAttributes(pathname.toPath(), BasicFileAttributes.class);
                        if (!pathAttrs2.isDirectory() || pathAttrs2.lastModifiedTime().toMillis() >= expiryCutoff)
                            return false;
                        if (downloadIds.contains(idValue)) return false;
                    }
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }
        }
    }
}
