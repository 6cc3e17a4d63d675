package home;

import java.util.ArrayList;

import app.db.server.MpdTag;

public abstract class TagGroups {
    /**
     * Built once when the class loads, so every caller shares the same list instance.
     */
    public static final ArrayList groupingTags = i7.o_2.g0(new MpdTag[] {
            MpdTag.album, MpdTag.artist, MpdTag.albumartist, MpdTag.genre, MpdTag.composer,
            MpdTag.performer, MpdTag.conductor, MpdTag.work, MpdTag.label, MpdTag.comment,
            MpdTag.date, MpdTag.originaldate
    });
    public static final String logTag = w7.s_2.a.b(TagGroups.class).z();
}
