/*
 * Holds one ICY metadata block: the parsed title and url plus the raw bytes they came from. Only
 * the title is passed on to the metadata builder, and equality and hashing go by the raw bytes
 * alone.
 */
package app.metadata;

import androidx.annotation.Nullable;

import java.util.Arrays;

import s1.b0_2;
import s1.o_2;
import s1.z_2;

public final class IcyMetadata implements b0_2 {

    @Nullable
    public final String title;

    @Nullable
    public final String url;

    public final byte[] rawMetadata;

    public IcyMetadata(@Nullable String title, @Nullable String url, byte[] rawMetadata) {
        this.rawMetadata = rawMetadata;
        this.title = title;
        this.url = url;
    }

    @Override
    @Nullable
    public final o_2 a() {
        return null;
    }

    @Override
    public final void b(z_2 mediaMetadataBuilder) {
        String title = this.title;
        if (title != null) {
            // A null title leaves whatever the builder already holds in field a unchanged.
            mediaMetadataBuilder.a = title;
        }
    }

    @Override
    public final byte[] c() {
        return null;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // Title and url are ignored, so two instances with equal raw bytes compare equal even if
        // their parsed fields differ; hashCode hashes the same array to stay consistent.
        return o != null && IcyMetadata.class == o.getClass() && Arrays.equals(rawMetadata, ((IcyMetadata) o).rawMetadata);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(rawMetadata);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ICY: title=\"");
        sb.append(title);
        sb.append("\", url=\"");
        sb.append(url);
        sb.append("\", rawMetadata.length=\"");
        sb.append(rawMetadata.length);
        sb.append("\"");
        return sb.toString();
    }
}
