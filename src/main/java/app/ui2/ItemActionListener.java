/*
 * Handles an action on a tag-type entry of a TagTypesFragment. Kind 0 opens a screen for the tag,
 * and any other kind toggles that tag type on the current server connection. Both paths do nothing
 * unless the fragment is active and not being removed. Any exception is caught and dropped.
 */
package app.ui2;

import actions.ActionContext;
import home.HomeHelper;
import software.pelvivia.android.mpd.data.Search;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.TagType;

public final class ItemActionListener {
    public final int kind;
    public final TagTypesFragment owner;

    public ItemActionListener(TagTypesFragment tagTypesFragment, int kind) {
        this.kind = kind;
        this.owner = tagTypesFragment;
    }

    public final void handleAction(TagFilter tagFilterValue) {
        switch (this.kind) {
            case 0:
                {
                    TagTypesFragment fragment = this.owner;
                    // This guard keeps actions away from a stopped or departing fragment, since
                    // active is true only between onStart and onStop.
                    if (!fragment.active || fragment.isRemoving()) {
                        break;
                    }
                    try {
                        final TagType type = tagFilterValue.tagType;
                        MpdTag tag = null;
                        // If MpdTag.valueOf rejects the tag name, tag stays null and nothing is
                        // opened.
                        try {
                            tag = MpdTag.valueOf(type.tagName);
                        } catch (Exception e) {
                        }
                        if (tag != null) {
                            // MpdTag.track opens the search screen, and every other tag opens its own
                            // meta item.
                            if (tag == MpdTag.track) {
                                ((ActionContext) (fragment.getActivity())).openItem(Search.getMeta());
                            } else {
                                ((ActionContext) (fragment.getActivity())).openItem(HomeHelper.metaOf(tag));
                            }
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
            default:
                {
                    TagTypesFragment fragment = this.owner;
                    if (!fragment.active || fragment.isRemoving()) {
                        break;
                    }
                    try {
                        MpdServer server = fragment.getConnection();
                        // With no connection the toggle is skipped without any error.
                        if (server != null) {
                            server.toggleTagType(tagFilterValue.tagType);
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
        }
    }
}
