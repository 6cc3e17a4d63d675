/*
 * Static constants: a list of twelve MPD tags in a fixed order, and a log tag taken from this
 * class's simple name through Kotlin reflection.
 */
package home;

import java.util.ArrayList;

import app.db.server.MpdTag;

public abstract class TagGroups {
    /**
     * This is a mutable ArrayList shared by every reader, so any change made through it is seen
     * everywhere.
     */
    public static final ArrayList groupingTags = kotlin.collections.CollectionsKt.arrayListOf(new MpdTag[] {
            MpdTag.album, MpdTag.artist, MpdTag.albumartist, MpdTag.genre, MpdTag.composer,
            MpdTag.performer, MpdTag.conductor, MpdTag.work, MpdTag.label, MpdTag.comment,
            MpdTag.date, MpdTag.originaldate
    });
    public static final String logTag = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TagGroups.class).getSimpleName();
}
