/*
 * Holds the child views of one list row and fills them from a TrackPresenter and an
 * MpdObjectViewContext. Call bindViews first to look up the children by id, then setVisibleFields,
 * which picks the fields and drops any whose view is missing, then bind for each item. bind reads
 * visibleFields, so calling it before setVisibleFields or clearVisibleFields throws on null. bind
 * switches the row between normal mode and action mode, where a selection checkbox shows, loads
 * the cover and fills each text field through setTextOrHide. drawIndicator paints a strip along
 * the left edge in a color chosen by the row's drawable state, using one IndicatorStyle shared by
 * every holder.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.EnumSet;

import software.pelvivia.android.mpd.R;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.PlayerState;
import app.ui4.StringCollection;
import app.ui4.TextHelper;
import app.ui4.ViewUtils;
import app.util3.AppUtils;

public final class ListItemHolder {
    public final ViewGroup itemView;
    public final IndicatorStyle indicatorStyle;

    public TextView titleView;
    public TextView headlineView;
    public TextView subtitleView;
    public TextView extra1View;
    public ViewGroup extrasContainer;
    public TextView durationView;
    public TextView extra2View;
    public ProgressBar progressBar;
    public ImageView startIndicator;
    public ImageView endIndicator;
    public ViewGroup endFrame;
    public ImageView itemImage;
    public CheckBox selectedCheckbox;
    public PlayerState trackPlayState = PlayerState.None;
    /**
     * Tinted background for the checkbox in grid rows, built on the first action-mode grid bind
     * and reused after that.
     */
    public Drawable checkboxBackground;
    /**
     * Fields that bind fills; null until setVisibleFields or clearVisibleFields runs.
     */
    public EnumSet visibleFields;

    /**
     * Fields shown inside extrasContainer; setVisibleFields shows the container when any of them
     * is requested.
     */
    public static final EnumSet optionalFields = EnumSet.of(
            ListItemPart.Duration, ListItemPart.Extra1, ListItemPart.Extra2, ListItemPart.ProgressBar);

    public ListItemHolder(ViewGroup layout) {
        itemView = layout;
        Context context = layout.getContext();
        IndicatorStyle style = IndicatorStyle.INSTANCE;
        // The shared indicator style is set up once, from the first holder's context
        if (!style.initialized) {
            style.paint.setStyle(Paint.Style.FILL);
            style.colors = ResourcesCompat.getColorStateList(context.getResources(), R.color.player_state_color_selector,
                    context.getTheme());
            // Only left and right are fixed here; drawIndicator sets top and bottom on every draw.
            int width = context.getResources().getDimensionPixelSize(R.dimen.player_state_indicator_width);
            Rect bounds = style.bounds;
            bounds.left = 0;
            bounds.right = width;
            style.initialized = true;
        }
        indicatorStyle = style;
    }

    /**
     * A layout without one of these ids leaves that field null; setVisibleFields then drops the
     * matching field, and bind checks several views for null.
     */
    public void bindViews() {
        titleView = itemView.findViewById(R.id.title);
        headlineView = itemView.findViewById(R.id.headline);
        subtitleView = itemView.findViewById(R.id.subtitle);
        extrasContainer = itemView.findViewById(R.id.extras_container);
        durationView = itemView.findViewById(R.id.duration);
        extra1View = itemView.findViewById(R.id.extra_1);
        extra2View = itemView.findViewById(R.id.extra_2);
        progressBar = itemView.findViewById(R.id.progress_bar);
        startIndicator = itemView.findViewById(R.id.start_indicator_icon);
        endIndicator = itemView.findViewById(R.id.end_indicator_icon);
        itemImage = itemView.findViewById(R.id.item_image);
        selectedCheckbox = itemView.findViewById(R.id.selected_checkbox);
        endFrame = itemView.findViewById(R.id.end_frame);
    }

    public void clearVisibleFields() {
        visibleFields = EnumSet.noneOf(ListItemPart.class);
    }

    public static void removeIfViewNull(EnumSet m, View v, ListItemPart field) {
        if (v == null) {
            m.remove(field);
        }
    }

    public void setVisibleFields(EnumSet requestedMask) {
        // Removals go to a copy, so the loop over requestedMask is not disturbed.
        EnumSet m = EnumSet.copyOf(requestedMask);
        for (Object item : requestedMask) {
            ListItemPart f = (ListItemPart) item;
            switch (f) {
                case Title: removeIfViewNull(m, titleView, ListItemPart.Title); break;
                case Headline: removeIfViewNull(m, headlineView, ListItemPart.Headline); break;
                case ProgressBar: removeIfViewNull(m, progressBar, ListItemPart.ProgressBar); break;
                case Duration: removeIfViewNull(m, durationView, ListItemPart.Duration); break;
                case SubTitle: removeIfViewNull(m, subtitleView, ListItemPart.SubTitle); break;
                case Extra1: removeIfViewNull(m, extra1View, ListItemPart.Extra1); break;
                case Extra2: removeIfViewNull(m, extra2View, ListItemPart.Extra2); break;
                // StartIndicator stays without its own view when a headline exists, because bind
                // then draws the tag icon into the headline.
                case StartIndicator: if (headlineView == null) removeIfViewNull(m, startIndicator, ListItemPart.StartIndicator); break;
                case EndIndicator: removeIfViewNull(m, endIndicator, ListItemPart.EndIndicator); break;
                case ItemImage: removeIfViewNull(m, itemImage, ListItemPart.ItemImage); break;
            }
        }
        visibleFields = m;
        // Visibility here follows requestedMask, not the trimmed mask, and only these four fields
        // are toggled; bind sets the visibility of the rest.
        for (ListItemPart f : ListItemPart.values()) {
            boolean visible = requestedMask.contains(f);
            switch (f) {
                case Title: ViewUtils.setVisible(titleView, visible); break;
                case Headline: ViewUtils.setVisible(headlineView, visible); break;
                case ProgressBar: ViewUtils.setVisible(progressBar, visible); break;
                case StartIndicator: ViewUtils.setVisible(startIndicator, visible); break;
            }
        }
        if (extrasContainer != null) {
            // Example: requesting {Title, Duration} leaves {Duration} after retainAll, so the
            // container shows; requesting {Title} alone leaves the set empty and hides it.
            EnumSet childFields = EnumSet.copyOf(optionalFields);
            childFields.retainAll(requestedMask);
            boolean visible = !childFields.isEmpty();
            ViewUtils.setVisible(extrasContainer, visible);
        }
    }

    public static void setTextOrHide(TextView tv, CharSequence text,
                                     boolean highlight, StringCollection term, boolean favorite) {
        // null hides the view and frees its space (GONE), while an empty string only blanks it
        // (INVISIBLE) and keeps its space in the layout.
        if (text == null)
            tv.setVisibility(View.GONE);
        else if (text.length() == 0)
            tv.setVisibility(View.INVISIBLE);
        else {
            tv.setVisibility(View.VISIBLE);
            TextHelper.setHighlightedText(tv, text, highlight, term, favorite);
        }
    }

    public void setIconClickListener(View.OnClickListener clickListener) {
        if (clickListener == null) {
            itemImage.setOnClickListener(null);
            endIndicator.setOnClickListener(null);
        } else {
            // One wrapping listener of kind 0 serves both the cover image and the end indicator.
            View.OnClickListener l = new IconClickListener(0, this, clickListener);
            itemImage.setOnClickListener(l);
            endIndicator.setOnClickListener(l);
        }
    }

    public void bind(TrackPresenter content, MpdObjectViewContext data, MpdTag groupTag) {
        MpdTag searchTag = data.searchTag;
        StringCollection searchTerm = data.searchTerm;
        boolean inActionMode = data.inActionMode;
        boolean selected = data.isSelected;
        // setVisibleFields keeps ItemImage and EndIndicator only when their views exist, so the
        // later unchecked calls on itemImage and endIndicator rely on that.
        boolean iconExpected = visibleFields.contains(ListItemPart.ItemImage);
        boolean indicatorExpected = visibleFields.contains(ListItemPart.EndIndicator);
        boolean hasCheckbox = selectedCheckbox != null;
        Context ctx = itemView.getContext();
        Resources res = ctx.getResources();
        // In action mode the end indicator blanks and the checkbox shows the selection. Otherwise
        // the indicator shows the presenter's icon, or collapses when there is none, and the
        // checkbox is hidden while keeping its space.
        if (inActionMode) {
            if (indicatorExpected)
                endIndicator.setVisibility(View.INVISIBLE);
            if (selectedCheckbox != null) {
                if (data.gridView) {
                    if (checkboxBackground == null)
                        checkboxBackground = AppUtils.tintedDrawableFromAttr(selectedCheckbox.getContext(),
                                R.drawable.grid_item_checkbox_bg, R.attr.colorSurface);
                    selectedCheckbox.setBackgroundDrawable(checkboxBackground);
                }
                selectedCheckbox.setVisibility(View.VISIBLE);
                selectedCheckbox.setChecked(selected);
            }
        } else {
            if (indicatorExpected) {
                ImageView indicator = endIndicator;
                Drawable icon = content.getIcon(ctx, data);
                if (icon == null) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setImageDrawable(icon);
                }
            }
            if (selectedCheckbox != null)
                selectedCheckbox.setVisibility(View.INVISIBLE);
        }
        // The cover loads unless the row is in action mode and data.unused is set; in that case
        // the image is hidden and keeps its space.
        if (iconExpected && (!inActionMode || !data.unused)) {
            itemImage.setVisibility(View.VISIBLE);
            content.loadCover(itemImage, data);
        } else if (itemImage != null)
            itemImage.setVisibility(View.INVISIBLE);
        if (itemImage != null)
            iconExpected = itemImage.getVisibility() == View.VISIBLE;
        if (endFrame != null)
            endFrame.setVisibility((iconExpected || indicatorExpected ||
                    (inActionMode && hasCheckbox)) ?
                    View.VISIBLE : View.GONE);
        if (visibleFields.contains(ListItemPart.Title)) {
            // The title is highlighted when the search tag is any, equals the group tag, or is one
            // of the listed tag pairings: a directory (base) search lights file and directory rows,
            // a name search lights tracks (a stream's title is its name).
            boolean highlight = (searchTag != null) && ((searchTag == MpdTag.any) ||
                    (searchTag == groupTag) || (searchTag == MpdTag.directory && (groupTag == MpdTag.file || groupTag == MpdTag.directory))
                    || ((searchTag == MpdTag.name) && (groupTag == MpdTag.track)));
            setTextOrHide(titleView, content.getTitle(data),
                    highlight, searchTerm, data.isFavorite);
        }
        if (visibleFields.contains(ListItemPart.Headline))
            setTextOrHide(headlineView, res.getString(groupTag.singularMeta().titleRes), false, null, false);
        if (visibleFields.contains(ListItemPart.SubTitle)) {
            // The presenter sees the target view through data.textView only during its call;
            // finally resets it even if the call throws, so later calls never see a stale view.
            data.textView = subtitleView;
            try {
                setTextOrHide(subtitleView, content.getSubtitle(data), (searchTag != null),
                        searchTerm, false);
            } finally {
                data.textView = null;
            }
        }
        if (visibleFields.contains(ListItemPart.Extra1)) {
            data.textView = extra1View;
            try {
                setTextOrHide(extra1View, content.getContentDescription(ctx, data), false, null, false);
            } finally {
                data.textView = null;
            }
        }
        if (visibleFields.contains(ListItemPart.Extra2)) {
            data.textView = extra2View;
            try {
                setTextOrHide(extra2View, content.getTrailingText(data), false, null, false);
                // Resets the typeface style to normal on every bind.
                extra2View.setTypeface(null, Typeface.NORMAL);
            } finally {
                data.textView = null;
            }
        }
        // Needs the null check because a missing progressBar does not stop setVisibleFields from
        // accepting other fields.
        if (visibleFields.contains(ListItemPart.ProgressBar) && progressBar != null)
            content.setProgressStyle(progressBar);
        if (visibleFields.contains(ListItemPart.Duration))
            content.bindLabel(data, durationView);
        if (visibleFields.contains(ListItemPart.StartIndicator)) {
            ImageView ind = startIndicator;
            // With no start indicator view, the tag icon becomes the headline's left compound
            // drawable, a square sized to the headline text with a minimum. A text size of 14.6 px
            // rounds to 15, and a larger minimum such as 24 wins, giving 24 by 24.
            if (ind == null) {
                if (headlineView != null) {
                    Drawable icon;
                    int color;
                    color = R.color.tag_color_default;
                    icon = AppUtils.tintedDrawable(ctx, groupTag.singularMeta().iconRes, color);
                    int barHeight = Math.round(headlineView.getTextSize());
                    int minHeight = res.getDimensionPixelSize(R.dimen.card_headline_min_icon_size);
                    barHeight = Math.max(barHeight, minHeight);
                    icon.setBounds(0, 0, barHeight, barHeight);
                    headlineView.setCompoundDrawables(icon, null, null, null);
                }
            } else {
                // With its own view, the indicator shows the presenter's default icon, or
                // collapses when there is none.
                Drawable defIcon = content.getDefaultIcon(ctx);
                if (defIcon == null)
                    ind.setVisibility(View.GONE);
                else {
                    ind.setVisibility(View.VISIBLE);
                    ind.setImageDrawable(defIcon);
                }
            }
        }
    }

    public void drawIndicator(Canvas c) {
        // Runs per draw. The shared bounds object is changed in place to span the canvas clip
        // vertically. The fallback color 0xFFFFFF has a zero alpha byte, so states with no color
        // entry draw transparent.
        int[] state = itemView.getDrawableState();
        IndicatorStyle style = indicatorStyle;
        c.save();
        Rect clipBounds = c.getClipBounds();
        Rect bounds = style.bounds;
        bounds.top = clipBounds.top;
        bounds.bottom = clipBounds.bottom;
        Paint paint = style.paint;
        paint.setColor(style.colors.getColorForState(state, 0xFFFFFF));
        c.drawRect(bounds, paint);
        c.restore();
    }
}
