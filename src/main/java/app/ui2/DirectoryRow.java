/*
 * A TextIconItem row for one ListItemType, taking its title and icon from it; updateTagState marks
 * it selected when the chosen tag matches its type, and the directory-list row also counts as
 * selected for the file and directory tags.
 */
package app.ui2;

import android.content.Context;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.ListItemType;

public final class DirectoryRow extends TextIconItem
{
	public final ListItemType directoryInfo;

	public DirectoryRow(Context c, long id, ResultCallback2 listener, ListItemType directoryInfo)
	{
		super(c, id, listener, directoryInfo.listTitleRes, directoryInfo.iconRes);
		this.directoryInfo = directoryInfo;
	}

	/**
	 * For example, a serverType with ordinal 3 gets id 268435459.
	 */
	public DirectoryRow(Context context, ResultCallback2 listener, ListItemType directoryInfo)
	{
		// directory row ids start at 0x10000000
		this(context, directoryInfo.serverType.ordinal() + 268435456L, listener, directoryInfo);
	}

	public void updateTagState(MpdTag selected)
	{
		boolean value = (selected == directoryInfo.mpdType)
				|| (
						(directoryInfo.mpdType == DirectoryList.getMeta().mpdType)
						&& ((selected == MpdTag.file) || (selected == MpdTag.directory))
		);
		if (value == this.selected)
			return;
		this.selected = value;
	}
}
