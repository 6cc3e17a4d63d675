/*
 * Ties one tag toggle image in a filter list to its filter fragment. The constructor sets the
 * image's initial checked state and registers this object as its click listener. Each click then
 * tells the fragment's tag source that the selection changed.
 */
package app.ui2;

import android.view.View;

import software.pelvivia.android.mpd.client.TagsFilterFragment;
import software.pelvivia.android.mpd.view.CheckableImageView;

import app.db.server.MpdTag;

public final class TagsFilterCheckListener implements View.OnClickListener {
    public final app.dispatch.MultiPurposeHolder owner;
    public final CheckableImageView checkedImage;
    /**
     * The tag this toggle stands for; onClick reads only the owner and passes the whole fragment
     * to the callback.
     */
    public final MpdTag tagsFilter;

    public TagsFilterCheckListener(app.dispatch.MultiPurposeHolder owner, CheckableImageView checkedImage, MpdTag tagsFilter, boolean checked) {
        this.owner = owner;
        this.checkedImage = checkedImage;
        this.tagsFilter = tagsFilter;
        checkedImage.setChecked(checked);
        checkedImage.setOnClickListener((View.OnClickListener) this);
    }

    @Override
    public final void onClick(View view) {
        // The holder's owner (target) is the TagsFilterFragment. That fragment's owner must
        // implement TagsFilterCallback; without an owner the click is dropped.
        TagsFilterFragment fragment = (TagsFilterFragment) this.owner.target;
        MpdObjectFragment callback = fragment.tagSource;
        if (callback != null) {
            ((TagsFilterCallback) callback).onTagsSelected(fragment);
        }
    }
}
