/*
 * Orders MpdObject items so that File items sort before all others. Two Files compare by track
 * number through TrackInfo's comparator. Any other pair goes to the delegate, or counts as equal
 * when the delegate is null.
 */
package software.pelvivia.android.mpd.data;

import java.util.Comparator;
import java.util.Objects;

import software.pelvivia.android.mpd.server.Command;

@SuppressWarnings("unchecked")
public final class ItemComparator implements Comparator
{
	public final Command.TrackInfo.TrackNumberOrderComparator trackNumberComparator;

	public final Comparator delegate;

	public ItemComparator(Comparator delegate)
	{
		this.trackNumberComparator = new Command.TrackInfo.TrackNumberOrderComparator();

		this.delegate = delegate;
	}

	@Override
	public final int compare(final Object object1, final Object object2)
	{
		MpdObject item1 = (MpdObject) object1;
		MpdObject item2 = (MpdObject) object2;

		int result = 0;

		FsItemType meta = FSItem.meta;
		Objects.toString(item1);
		Objects.toString(item2);

		boolean isFile1 = item1 instanceof File;
		boolean isFile2 = item2 instanceof File;
		if (isFile1 && isFile2)
		{
			Command.TrackInfo ti1 = ((File) item1).trackInfo;
			Command.TrackInfo ti2 = ((File) item2).trackInfo;
			result = trackNumberComparator.compare(ti1, ti2);
		}
		else if (isFile1 != isFile2)
		{
			// Example: a File against a non-File gives -1 and the reverse gives 1, so files lead
			// in ascending order.
			result = isFile1
					? -1
					: 1;
		}
		else
		{
			result = delegate == null
					? 0
					: delegate.compare(item1, item2);
		}

		return result;
	}
}
