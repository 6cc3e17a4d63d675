/*
 * Pairs a file with an optional hash string and compares them by value. Equality needs both the
 * file and the hash to match, and two null hashes count as equal.
 */
package app.ui4;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileWithHash {
    public final File file;
    public final String hash;

    public FileWithHash(File file, String str) {
        this.file = file;
        this.hash = str;
    }

    @Override
    public final boolean equals(Object object) {
        block3: {
            block2: {
                if (this == object) break block2;
                if (!(object instanceof FileWithHash)) break block3;
                FileWithHash fileWithHash = (FileWithHash)object;
                if (!Intrinsics.areEqual(this.file, fileWithHash.file)) break block3;
                if (!Intrinsics.areEqual(this.hash, fileWithHash.hash)) break block3;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String string = this.hash;
        // Combines the two hashes with multiplier 31, and a null hash adds 0. For example, file
        // hash 7 with a null hash gives 217.
        return this.file.hashCode() * 31 + (string == null ? 0 : string.hashCode());
    }

    @Override
    public final String toString() {
        return "FileWithHash(file=" + this.file + ", hash=" + this.hash + ")";
    }
}
