/*
 * Spinner adapter over an array of enum constants, taken either from an enum class or from the
 * caller. Item and drop-down views share createView, which inflates the given layout when no view
 * is recycled, then sets text1 to the constant's LabelProvider label or else its name. Positions
 * double as item ids, and indexOf maps a constant back to its position.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Objects;

import software.pelvivia.android.mpd.R;

public final class EnumSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	public final int dropDownLayoutRes;
	public final int itemLayoutRes;
	public final Enum[] constants;
	public static final int ZERO = 0;

	public EnumSpinnerAdapter(int itemLayoutRes, Class configEnum) {
		this.itemLayoutRes = itemLayoutRes;
		// The class constructor always uses the support spinner drop-down layout; the array
		// constructor takes one from the caller.
		this.dropDownLayoutRes = R.layout.support_simple_spinner_dropdown_item;
		Object[] enumConstants = configEnum.getEnumConstants();
		// getEnumConstants returns null for a class that is not an enum, so such a class fails
		// here with a NullPointerException.
		Objects.requireNonNull(enumConstants);
		this.constants = (Enum[]) enumConstants;
	}

	@Override
	public int getCount() {
		return this.constants.length;
	}

	@Override
	public Object getItem(int position) {
		return this.constants[position];
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	public final View createView(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}

		// Every layout used must contain a TextView with id android.R.id.text1.
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		Enum item = this.constants[position];
		String label = item instanceof LabelProvider ? ((LabelProvider) item).label(convertView.getContext()) : item.name();
		textView.setText(label);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.createView(position, convertView, parent, this.itemLayoutRes);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return this.createView(position, convertView, parent, this.dropDownLayoutRes);
	}

	public final int indexOf(Enum e) {
		// Starts at -1 and is incremented before each comparison, so the first element is index 0;
		// a constant not in the array also yields -1.
		int index = -1;
		for (Enum element : this.constants) {
			index++;
			if (e.equals(element)) {
				return index;
			}
		}

		return -1;
	}

	public EnumSpinnerAdapter(Enum[] configEnum, int itemLayoutResource, int dropDownResource) {
		this.itemLayoutRes = itemLayoutResource;
		this.dropDownLayoutRes = dropDownResource;
		this.constants = configEnum;
	}
}
