/*
 * Two-row list adapter for the new-preset dialog. Row 0 is the random album preset and row 1 all
 * tracks, matching the which values that DialogClickListener kind 1 maps to preset names. Labels
 * are read once in the constructor, and rows inflate a simple text layout, reusing convertView
 * when given.
 */
package actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import software.pelvivia.android.mpd.R;

public final class PresetChoiceAdapter
		extends BaseAdapter
{
	public final Context context;
	/**
	 * The order matters, because the position comes back as which in DialogClickListener kind 1.
	 */
	public final String[] labels;
	public final int layoutRes;

	public PresetChoiceAdapter(@NonNull final Context context)
	{
		this.context = context;

		this.layoutRes = R.layout.alert_dialog_list_item_simple_text;
		this.labels = new String[] {
				context.getString(R.string.title_preset_random_album),
				context.getString(R.string.title_preset_all_tracks)};
	}

	@Override
	public final int getCount()
	{
		return labels.length;
	}

	@NonNull
	@Override
	public final Object getItem(final int position)
	{
		final String str = labels[position];
		return str;
	}

	@Override
	public final long getItemId(final int position)
	{
		// The position doubles as the row id.
		return position;
	}

	@Nullable
	@Override
	public final View getView(
			final int position,
			@Nullable final View convertView,
			@NonNull final ViewGroup parent)
	{
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context)
					.inflate(layoutRes, parent, false);
		}

		// If the layout root is not a TextView, null is returned for that row.
		if (v instanceof TextView) {
			final TextView textView = (TextView) v;
			textView.setText(labels[position]);
			return textView;
		}
		return null;
	}
}
