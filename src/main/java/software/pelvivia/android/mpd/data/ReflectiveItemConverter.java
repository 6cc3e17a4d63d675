/*
 * Converts through StringConverter first. When that yields null for a Command.TrackInfo, it builds
 * itemClass through its public TrackInfo constructor. A missing or throwing constructor is logged,
 * and null is returned.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import java.lang.reflect.Constructor;

import software.pelvivia.android.mpd.server.Command;

public final class ReflectiveItemConverter extends StringConverter
{
	@Override
	public MpdObject convert(Object object)
	{
		MpdObject result = super.convert(object);
		if (result == null && object instanceof Command.TrackInfo)
		{
			final Command.TrackInfo info = (Command.TrackInfo) object;
			try
			{
				Constructor constructor = itemClass.getConstructor(Command.TrackInfo.class);

				return (MpdObject) constructor.newInstance(info);
			}
			catch (Exception ex)
			{
				Log.e("Tracks", "Conversion failed from " + object.getClass()
						.getSimpleName() + " to " + itemClass.getSimpleName(), ex);
				return result;
			}
		}
		return result;
	}
}
