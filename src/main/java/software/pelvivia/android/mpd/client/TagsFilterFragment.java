/*
 * Fragment that shows a row of checkable tag buttons and reports which tags are checked. bindTags
 * needs the container from onViewCreated, so it must be called after the view exists. It rebuilds
 * one button per tag and keeps a TagsFilterCheckListener for each in the list held by
 * filterState.first. getSelectedTags later reads the checked state back through those same
 * listeners. Both methods cast filterState.first to ArrayList and expect to find one there.
 */
package software.pelvivia.android.mpd.client;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.dispatch.MultiPurposeHolder;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TooltipCompat;

import app.ui2.MpdObjectFragment;
import app.ui2.TagsFilterCallback;
import app.ui2.TagsFilterCheckListener;

import java.util.ArrayList;

import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.view.CheckableImageView;

import java.util.Set;

public final class TagsFilterFragment extends Fragment {

    public LinearLayout container;
    public MpdObjectFragment tagSource;

    public final MultiPurposeHolder filterState = new MultiPurposeHolder(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tags_filter_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        container = view.findViewById(R.id.container);
    }

    /**
     * Walks the listeners in button order and returns the tags whose buttons are checked. With
     * artist and album checked, the result is [artist, albumartist, album].
     */
    public final ArrayList getSelectedTags() {
        MultiPurposeHolder holder = this.filterState;
        ArrayList filters = (ArrayList) holder.first;
        // The extra slot leaves room for the one albumartist entry that a checked artist adds.
        int capacity = filters.size() + 1;
        ArrayList result = new ArrayList(capacity);
        for (Object filter : filters) {
            TagsFilterCheckListener listener = (TagsFilterCheckListener) filter;
            if (listener.checkedImage.checked) {
                MpdTag tag = listener.tagsFilter;
                result.add(tag);
                // selecting artists also matches album artists
                if (tag == MpdTag.artist) result.add(MpdTag.albumartist);
            }
        }
        return result;
    }

    /**
     * The callback must be an MpdObjectFragment, or the cast throws ClassCastException. Every
     * element of tagsFilter is cast to MpdTag. A tag starts checked only when showTags contains
     * it.
     */
    public final void bindTags(TagsFilterCallback callback, ArrayList tagsFilter, Set showTags) {
        this.tagSource = (MpdObjectFragment) callback;
        // Old buttons and listeners are cleared first so that a second bind replaces the row
        // instead of appending a duplicate.
        container.removeAllViews();
        MultiPurposeHolder holder = this.filterState;
        ArrayList filterListeners = (ArrayList) holder.first;
        filterListeners.clear();
        for (Object next : (ArrayList<MpdTag>) tagsFilter) {
            MpdTag tag = (MpdTag) next;
            Context context = requireContext();
            CheckableImageView button = (CheckableImageView) LayoutInflater.from(context)
                    .inflate(R.layout.tag_filter_button, container, false);
            ListItemType meta = tag.getItemMeta();
            button.setImageDrawable(AppCompatResources.getDrawable(context, meta.iconRes));
            // The same text serves as content description and tooltip, so screen readers and
            // long-press show identical wording.
            String contentDescription = getString(R.string.cd_filter_by_tag, getString(meta.titleRes));
            button.setContentDescription(contentDescription);
            TooltipCompat.setTooltipText(button, contentDescription);
            container.addView(button);
            // The listener gets the shared holder, so its check state lives where getSelectedTags
            // looks for it.
            TagsFilterCheckListener listener = new TagsFilterCheckListener(holder, button, tag, showTags.contains(tag));
            filterListeners.add(listener);
        }
    }
}
