/*
 * Feeds a spinner with MpdTag choices and draws each one as a tinted icon beside its title. The
 * tag equal to selectedTag is shown as selected and checked. The constructor puts the tags into
 * tags, points filteredTags at that same list, and stores a lowercased title per tag in tagLabels.
 * getCount and getItem read only filteredTags, so replacing that list changes what the spinner
 * shows. getView and getDropDownView both go through getTagView and differ only in the layout
 * chosen and the icon color. getFilter hands this adapter to a new AdapterFilter.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import kotlin.collections.CollectionsKt;

import graphics.ColorMath;

import app.util3.AppUtils;


import app.ui4.UiUtils;

import java.util.ArrayList;
import java.util.Locale;

import app.cache.BitmapMap;

import software.pelvivia.android.mpd.R;
import app.db.server.MpdTag;

import home.HomeHelper;

public final class MpdTagSpinnerAdapter extends BaseAdapter
    implements Filterable {

    public final Context        context;
    public final ArrayList      tags;
    public       MpdTag         selectedTag;
    public final boolean        showIcons;
    public final boolean        iconsInRows;
    public final BitmapMap      tagLabels;
    public       ArrayList filteredTags;

    /**
     * tagLabels maps each tag to its meta title string, lowercased with the default locale.
     */
    public MpdTagSpinnerAdapter(Context context, MpdTag[] mpdTags, MpdTag selectedMpdTag, boolean iconsInRows) {
        super();
        this.context = context;
        tags = new ArrayList();
        this.tagLabels = new BitmapMap(0);
        this.filteredTags = new ArrayList();
        CollectionsKt.addAll(this.tags, mpdTags);
        // filteredTags becomes the same list object as tags, not a copy, so the empty list
        // assigned just above is dropped.
        this.filteredTags = this.tags;
        this.selectedTag = selectedMpdTag;
        for (MpdTag mpdTag : mpdTags) {
            String s = this.context.getString(HomeHelper.metaOf(mpdTag).titleRes);
            Locale lower = Locale.getDefault();
            String lowerString = s.toLowerCase(lower);
            this.tagLabels.put(mpdTag, lowerString);
        }
        this.showIcons = true;
        this.iconsInRows = iconsInRows;
    }

    public MpdTag getItem(int position) {
        Object obj = this.filteredTags.get(position);
        return (MpdTag) obj;
    }

    /**
     * Ids are positions in filteredTags, so an id changes whenever that list changes.
     */
    public long getItemId(int n) {
        return n;
    }

    public int getCount() {
        return this.filteredTags.size();
    }

    public View getTagView(int position, View view, ViewGroup parent, boolean withIcon, boolean dropDown) {
        TextView textView;
        boolean selected;
        final MpdTag mpdTag = this.getItem(position);
        // Selection uses identity against selectedTag, so only that exact tag value marks a row.
        if (mpdTag == this.selectedTag) {
            selected = true;
        } else {
            selected = false;
        }
        final Context context = this.context;
        // A recycled view is used as it is, so its layout must suit the current withIcon and
        // dropDown pair. Only the text view lookup is repeated, and the drawable padding is
        // applied only when the view is first inflated.
        if (view == null) {
            final LayoutInflater from = LayoutInflater.from(context);
            int layoutId;
            // withIcon takes precedence. getView with iconsInRows true gets the icon layout,
            // getDropDownView (false, true) gets the dropdown layout, and (false, false) gets the
            // plain item.
            if (withIcon) {
                layoutId = R.layout.spinner_item_with_icon;
            } else if (dropDown) {
                layoutId = R.layout.spinner_dropdown_item_with_icon;
            } else {
                layoutId = R.layout.spinner_item;
            }
            view = from.inflate(layoutId, parent, false);
            final Resources resources = context.getResources();
            // Icon layouts get no text view here. For them only the ImageView below is filled, and
            // no title text is set.
            if (!withIcon) {
                textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.queue_filter_dropdown_drawable_padding));
            } else {
                textView = null;
            }
        } else if (!withIcon) {
            textView = (TextView) view.findViewById(android.R.id.text1);
        } else {
            textView = null;
        }
        int iconRes;
        // MpdTag.any uses a fixed all-inclusive icon; every other tag takes its icon from its
        // HomeHelper meta.
        if (mpdTag == MpdTag.any) {
            iconRes = R.drawable.ic_all_inclusive_black_24dp;
        } else {
            iconRes = HomeHelper.metaOf(mpdTag).iconRes;
        }
        int colorAttr;
        // The checked color appears only in dropdown rows for the selected tag; the closed spinner
        // always uses the enabled color.
        if (selected && dropDown) {
            colorAttr = R.attr.appIconColorChecked;
        } else {
            colorAttr = R.attr.appIconColorEnabled;
        }
        final Drawable tintedDrawableFromAttr = AppUtils.tintedDrawableFromAttr(context, iconRes, colorAttr);
        view.setSelected(selected);
        if (textView != null) {
            // The icon is a square of 1.24 times the text size, rounded. For example, 40px text
            // gives 49.6, which becomes about 50px.
            final int roundFloatToInt = UiUtils.roundFloatToInt(textView.getTextSize() * 1.24f);
            tintedDrawableFromAttr.setBounds(0, 0, roundFloatToInt, roundFloatToInt);
            if (this.showIcons) {
                textView.setCompoundDrawables(tintedDrawableFromAttr, null, null, null);
            }
            textView.setText(HomeHelper.metaOf(mpdTag).titleRes);
            textView.setTextColor(ColorMath.textColor(context));
            textView.setSelected(selected);
            AppCompatCheckedTextView appCompatCheckedTextView;
            // The checked state is set only when the inflated text view is an
            // AppCompatCheckedTextView; other text views only get setSelected.
            if (textView instanceof AppCompatCheckedTextView) {
                appCompatCheckedTextView = (AppCompatCheckedTextView) textView;
            } else {
                appCompatCheckedTextView = null;
            }
            if (appCompatCheckedTextView != null) {
                appCompatCheckedTextView.setChecked(selected);
            }
        }
        // Icon layouts show the same tinted drawable in their R.id.icon ImageView, without the
        // setBounds sizing used for compound drawables.
        if (withIcon) {
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(tintedDrawableFromAttr);
        }

        return view;
    }

    public View getView(int p1, View p2, ViewGroup p3) {
        return this.getTagView(p1, p2, p3, this.iconsInRows, false);
    }

    public View getDropDownView(int p1, View p2, ViewGroup p3) {
        return this.getTagView(p1, p2, p3, false, true);
    }

    public Filter getFilter() {
        return new AdapterFilter(this, 0);
    }
}
