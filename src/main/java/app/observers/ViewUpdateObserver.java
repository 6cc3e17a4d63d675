/*
 * Reacts to an adapter's data change by refreshing the screen object it was built for, chosen by
 * kind. Kind 0 measures the quick links popup's widest content and shows it at that width. Kinds
 * 1, 3 and 4 hand off to a server list count update, the player's empty-state update and the play
 * queue's empty message. Kind 5 rebuilds the preset tag filter's value field from its loader's
 * load state. Kind 2 and any other value do nothing, and the target must be of the type its kind
 * casts to, or onChanged throws ClassCastException.
 */
package app.observers;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.ui2.PlayQueueFragment;
import app.ui2.PlayerFragment;
import app.ui2.PresetTagFilterFragment;

import app.ui.EmptyListObserver;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import app.widget.ServerSelectionActivity;
import logging.Logging;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.data.MpdObject;
import app.db.server.MpdTag;

import home.HomeHelper;
import values.TagValueLoader;

/**
 * Data set observer whose reaction is chosen by {@code kind}; {@code target} is the object it updates.
 */
public final class ViewUpdateObserver extends DataSetObserver {
    public final int kind;
    public final Object target;

    public ViewUpdateObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        int kind = this.kind;
        int i = 0;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    QuickLinksPopup popup = (QuickLinksPopup) target;
                    MultiModeListAdapter adapter = popup.adapter;
                    Context context = popup.context;
                    Resources resources = context.getResources();
                    // The item padding is doubled, one for each side, and is added to the empty
                    // text's width so that width compares fairly with real list items.
                    int itemPadding = resources.getDimensionPixelOffset(R.dimen.quick_links_list_item_padding) * 2;
                    TextView emptyView = new TextView(context);
                    // A single WRAP_CONTENT params object is shared by the detached empty-text
                    // view and the measuring parent.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    emptyView.setLayoutParams(params);
                    emptyView.setText(R.string.quick_links_empty);
                    View contentView = popup.popupView;
                    View actionsWrapper = contentView.findViewById(R.id.actions_wrapper);
                    // The actions wrapper is switched to wrap content (-2) while measuring, so it
                    // reports its natural width instead of stretching to the width limit.
                    actionsWrapper.getLayoutParams().width = -2;
                    // Integer.MIN_VALUE is the AT_MOST mode bits, so content may be at most the
                    // screen width minus the dialog margin on both sides. For example, 1080 px
                    // with a 48 px margin caps it at 984 px, and the height spec of 0 is
                    // UNSPECIFIED.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(resources.getDisplayMetrics().widthPixels
                            - resources.getDimensionPixelSize(R.dimen.quick_links_dialog_margin) * 2, Integer.MIN_VALUE);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                    contentView.measure(widthSpec, heightSpec);
                    int measuredWidth = contentView.getMeasuredWidth();
                    String tag = Logging.TAG;
                    emptyView.measure(widthSpec, heightSpec);
                    // The empty-text view is never attached; it is measured only so the popup
                    // stays wide enough for the empty message when the list has no rows.
                    int emptyWidth = emptyView.getMeasuredWidth() + itemPadding;
                    if (emptyWidth > measuredWidth) {
                        measuredWidth = emptyWidth;
                    }
                    // The parent is passed to getView so that items can inflate with layout
                    // params; it is never added to the window.
                    FrameLayout parent = new FrameLayout(context);
                    parent.setLayoutParams(params);
                    // Only the first 12 items are measured; views are reused while the view type stays the same.
                    int count = Math.min(adapter.getCount(), 12);
                    View itemView = null;
                    int lastViewType = -1;
                    for (; i < count; i++) {
                        int itemViewType = adapter.getItemViewType(i);
                        // A converted view is reused only for an item of the same view type. With
                        // types 0, 0, 1, item 1 reuses item 0's view and item 2 starts from null.
                        if (itemViewType != lastViewType) {
                            itemView = null;
                            lastViewType = itemViewType;
                        }
                        itemView = adapter.getView(i, itemView, parent);
                        itemView.measure(widthSpec, heightSpec);
                        int itemWidth = itemView.getMeasuredWidth();
                        String itemTag = Logging.TAG;
                        if (itemWidth > measuredWidth) {
                            measuredWidth = itemWidth;
                        }
                    }
                    // After measuring, the wrapper goes back to match parent (-1), so inside the
                    // popup it fills the width just chosen.
                    actionsWrapper.getLayoutParams().width = -1;
                    String finalTag = Logging.TAG;
                    ListPopupWindow listPopup = popup.popupWindow;
                    // The widest of content, empty text and the first 12 items is passed on before
                    // show() is called.
                    listPopup.setContentWidth(measuredWidth);
                    // show() runs after setContentWidth, so the popup opens at the new width.
                    listPopup.show();
                    return;
                }
            // Kind 1 only asks the server selection activity to refresh its list count.
            case 1:
                ((ServerSelectionActivity) target).updateListCount();
                return;
            case 3:
                {
                    PlayerFragment fragment = (PlayerFragment) target;
                    int[] stateAttrs = PlayerFragment.actionIds;
                    // Kind 3 delegates entirely to the player fragment's empty-state logic.
                    fragment.updateEmptyState();
                    return;
                }
            case 4:
                {
                    PlayQueueFragment fragment = (PlayQueueFragment) target;
                    EmptyListObserver holder = fragment.emptyViewHolder;
                    // emptyViewHolder may be null; a change then leaves nothing to update.
                    if (holder != null) {
                        holder.setMessage(fragment.getString(R.string.queue_is_empty));
                    }
                    return;
                }
            case 5:
                {
                    PresetTagFilterFragment fragment = (PresetTagFilterFragment) target;
                    TagValueLoader loader = fragment.getValueAdapter();
                    // With no value adapter yet, the change is ignored.
                    if (loader != null) {
                        ArrayList values = loader.items;
                        MpdObject source = loader.source;
                        LoadState loadState;
                        // A missing source or a null load state both count as Invalid; the same
                        // fallback is repeated below each time the state is read.
                        if (source == null || (loadState = source.getLoadState()) == null) {
                            loadState = LoadState.Invalid;
                        }
                        loadState.toString();
                        Context context = fragment.getContext();
                        // Without a context or either view field, nothing is touched. The later
                        // null checks re-read the fields and raise Kotlin's uninitialized-property
                        // error if they have become null.
                        if (context != null && fragment.filterValueText != null && fragment.filterValueLayout != null) {
                            LoadState currentState;
                            if (source == null || (currentState = source.getLoadState()) == null) {
                                currentState = LoadState.Invalid;
                            }
                            boolean enabled;
                            // The value field is enabled only when the state is Loaded and at
                            // least one value exists, so Loaded with an empty list stays disabled.
                            if (currentState == LoadState.Loaded && !values.isEmpty()) {
                                enabled = true;
                            } else {
                                enabled = false;
                            }
                            View filterValueText = fragment.filterValueText;
                            if (filterValueText == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFilterValueText");
                                throw null;
                            }
                            filterValueText.setEnabled(enabled);
                            LoadState state;
                            if (source == null || (state = source.getLoadState()) == null) {
                                state = LoadState.Invalid;
                            }
                            int ordinal = state.ordinal();
                            Pair message;
                            resolve: {
                                // Ordinals 0, 1, 2 and 5 fall through to state.describe() as
                                // non-error helper text. Ordinals 3 and 4 build their own message,
                                // and any other ordinal throws NoWhenBranchMatchedException.
                                if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                                    String detail = "";
                                    if (ordinal == 3) {
                                        // For ordinal 3, a non-empty value list shows the ordinary
                                        // helper text; an empty list turns into an error message
                                        // naming the tag.
                                        if (!values.isEmpty()) {
                                            String text = fragment.getString(R.string.preset_filter_value_helper);
                                            Boolean isError = Boolean.FALSE;
                                            message = new Pair(text, isError);
                                            break resolve;
                                        }
                                        MpdTag mpdTag;
                                        if (source != null) {
                                            mpdTag = source.getMpdTag();
                                        } else {
                                            mpdTag = null;
                                        }
                                        if (mpdTag != null) {
                                            // The tag's title resource names it in the
                                            // empty-values error. With no source, no tag or a null
                                            // title, detail stays the empty string.
                                            String tagName = context.getString(HomeHelper.metaOf(mpdTag).titleRes);
                                            if (tagName != null) {
                                                detail = tagName;
                                            }
                                        }
                                        String text = context.getString(R.string.preset_filter_value_empty_helper, detail);
                                        Boolean isError = Boolean.TRUE;
                                        message = new Pair(text, isError);
                                        break resolve;
                                    }
                                    if (ordinal == 4) {
                                        if (source != null) {
                                            // For ordinal 4, the source's failure reason is passed
                                            // to describeFailure when present, otherwise the empty
                                            // string.
                                            String loadFailReason = source.getLoadFailReason();
                                            if (loadFailReason != null) {
                                                detail = loadFailReason;
                                            }
                                        }
                                        String text = state.describeFailure(detail);
                                        Boolean isError = Boolean.TRUE;
                                        message = new Pair(text, isError);
                                        break resolve;
                                    }
                                    if (ordinal != 5) {
                                        throw new NoWhenBranchMatchedException();
                                    }
                                }
                                String text = state.describe();
                                Boolean isError = Boolean.FALSE;
                                message = new Pair(text, isError);
                            }
                            String text = (String) message.getFirst();
                            boolean isError = (Boolean) message.getSecond();
                            TextInputLayout filterValueLayout = fragment.filterValueLayout;
                            if (filterValueLayout == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFilterValueLayout");
                                throw null;
                            }
                            // An error message is shown as the layout's error. Non-error text
                            // first clears any earlier error and then becomes helper text, so a
                            // recovered state stops showing the old error.
                            if (isError) {
                                filterValueLayout.setError(text);
                            } else {
                                filterValueLayout.setError(null);
                                filterValueLayout.setHelperText(text);
                            }
                            if (enabled) {
                                // onFilterValueChanged runs only when the field was enabled here,
                                // so nothing is triggered while values are loading, missing or
                                // failed.
                                fragment.onFilterValueChanged();
                            }
                        }
                    }
                    return;
                }
            default:
                return;
        }
    }
}
