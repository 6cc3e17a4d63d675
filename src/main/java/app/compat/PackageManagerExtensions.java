package app.compat;

import android.content.pm.PackageManager;

import androidx.annotation.RequiresApi;

/** PackageManager flag objects, which exist from API 33 on. */
public final class PackageManagerExtensions {

    private PackageManagerExtensions() {
    }

    /** The flags the player lookup uses: with the activities' meta-data. */
    @RequiresApi(33)
    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.GET_META_DATA);
    }
}
