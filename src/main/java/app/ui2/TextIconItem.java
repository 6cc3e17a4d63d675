/*
 * A selectable row that shows a text with an icon to its left. Both are loaded from resources once
 * in the constructor, and each bind writes them into a DrawerItemHolder's text view.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TextIconItem extends SelectableRow
{
	public String		text;
	public Drawable	icon;

	public TextIconItem(Context context, long id, ResultCallback2 cb,
					  int textRes, int iconRes)
	{
		super(id, 1, cb);

		Resources resources = context.getResources();

		// -1 for either resource id means none, and the field then stays null. Binding then shows
		// empty text or no icon.
		if (textRes != -1)
			this.text = resources.getString(textRes);

		if (iconRes != -1)
		{
			Drawable icon = context.getDrawable(iconRes);
			if (icon != null)
				icon.setBounds(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
			this.icon = icon;
		}
	}

	@Override
	public final void bindViewHolder(RecyclerView.ViewHolder holder)
	{
		super.bindViewHolder(holder);

		TextView tv = ((DrawerItemHolder)holder).textView;
		tv.setText(this.text);
		tv.setCompoundDrawables(this.icon, null, null, null);
	}
}
