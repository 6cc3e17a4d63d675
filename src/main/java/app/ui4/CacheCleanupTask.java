/*
 * Deletes the files in the app's cache directory that OldTempFileFilter accepts for the cutoff
 * time given at construction. Subdirectories are not entered, since listFiles only looks at direct
 * children.
 */
package app.ui4;

import android.content.Context;

import java.io.File;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import widget.WidgetHelpers;

/**
 * Runnable task that walks the cache directory and deletes stale temporary files
 * that match [OldTempFileFilter].
 */
public final class CacheCleanupTask implements Runnable {
    public final long cutoffTime;

    public CacheCleanupTask(long cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    @Override
    public final void run() {
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        Context context = WidgetHelpers.getApp();
        File cacheDir = context.getCacheDir();
        // getCacheDir can return null, and listFiles returns null when the directory cannot be
        // read; either case ends the task without deleting anything.
        if (cacheDir != null) {
            File[] temporaryFiles = cacheDir.listFiles(new OldTempFileFilter(cutoffTime));
            if (temporaryFiles != null) {
                for (File file : temporaryFiles) {
                    // The delete result is ignored, so a file that cannot be removed stays until a
                    // later run.
                    file.delete();
                    file.getAbsolutePath();
                }
            }
        }

    }
}
