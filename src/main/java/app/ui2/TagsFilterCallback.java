package app.ui2;

import software.pelvivia.android.mpd.client.TagsFilterFragment;

/**
 * Callback that is called by {@link TagsFilterFragment} when selected tags changed
 */
public interface TagsFilterCallback {
    /**
     * Selected tags changed
     *
     * @param sender filter that triggered selection change
     */
    void onTagsSelected(TagsFilterFragment sender);
}
