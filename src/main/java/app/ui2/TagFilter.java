/*
 * Immutable holder for a single TagType used as a filter.
 */
package app.ui2;

import software.pelvivia.android.mpd.server.TagType;

public final class TagFilter {

    public final TagType tagType;

    public TagFilter(TagType tagType) {
        this.tagType = tagType;
    }
}
