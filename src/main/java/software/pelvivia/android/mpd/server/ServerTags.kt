package software.pelvivia.android.mpd.server

import app.db.server.MpdTag

object ServerTags {
    /**
     * The tag type of the same name as the tag (MpdTag's name against [TagType.tagName]); null for
     * a null tag or one with no tag type of that name.
     */
    fun tagOf(tag: MpdTag?): TagType? = TagType.values().firstOrNull { it.tagName == tag?.name }
}
