/*
 * Opens album art settings on a click, and the action code given at construction picks the route.
 * Codes 0 and 1 hand off to SettingsHeaders.openAlbumArtSettings. Any other code starts
 * SettingsActivity itself: it selects the header named "AlbumArt" and passes a key asking the page
 * to focus its HTTP streaming item.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Iterator;

import app.settings.PreferencePage;
import app.settings.SettingsHeaders;
import software.pelvivia.android.mpd.settings.SettingsActivity;

public final class HttpStreamingClickListener implements View.OnClickListener
{
	public final int actionType;
	public final Context context;

	public HttpStreamingClickListener(Context context, int id)
	{
		this.actionType = id;
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		switch (actionType)
		{
		case 0:
		case 1: {
			Context context = this.context;
			SettingsHeaders.openAlbumArtSettings(context);
			break;
		}
		default: {
			Context context = this.context;
			Intent intent = new Intent(context, SettingsActivity.class);
			Bundle args = new Bundle();
			args.putString("prefs.focus.item", "prefs.focus.item.album_art.http_streaming");
			PreferencePage header = null;
			// Takes the first header whose name equals "AlbumArt". If none matches, header stays
			// null and is still passed to putSelectedHeaderExtras.
			Iterator iterator = SettingsHeaders.buildHeaders().iterator();
			while (iterator.hasNext())
			{
				PreferencePage h = (PreferencePage) iterator.next();
				if (kotlin.jvm.internal.Intrinsics.areEqual(h.getName(), "AlbumArt"))
				{ header = h; break; }
			}
			SettingsHeaders.putSelectedHeaderExtras(header, intent, args);
			context.startActivity(intent);
			break;
		} }
	}
}
