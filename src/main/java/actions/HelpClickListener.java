/*
 * Opens a help web page for the dialog button it is attached to, with kind choosing the URL string
 * resource. Kind 0 opens the presets help, 3 the SSID permission help, and every other value the
 * general connection help. NewPresetAction uses kind 0 for its Help button.
 */
package actions;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import software.pelvivia.android.mpd.R;

import app.ui4.UrlOpener;

public final class HelpClickListener
		implements DialogInterface.OnClickListener
{
	/**
	 * Values 1, 2, 4 and any unlisted value all resolve to connection_fix_help_url.
	 */
	public final int kind;
	public final Context context;

	public HelpClickListener(
			@NonNull final Context context,
			final int kind)
	{
		this.kind = kind;
		this.context = context;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (kind) {
			case 0: {
				// The URL is read from string resources at click time, then handed to UrlOpener
				// with the stored context.
				final String url = context.getString(
						R.string.presets_help_url);
				UrlOpener.openUrl(context, url);
			} break;

			case 1: {
				final String url = context.getString(
						R.string.connection_fix_help_url);
				UrlOpener.openUrl(context, url);
			} break;

			case 2: {
				final String url = context.getString(
						R.string.connection_fix_help_url);
				UrlOpener.openUrl(context, url);
			} break;

			case 3: {
				final String url = context.getString(
						R.string.connection_fix_ssid_permission_help_url);
				UrlOpener.openUrl(context, url);
			} break;

			case 4: {
				final String url = context.getString(
						R.string.connection_fix_help_url);
				UrlOpener.openUrl(context, url);
			} break;

			default: {
				final String url = context.getString(
						R.string.connection_fix_help_url);
				UrlOpener.openUrl(context, url);
			} break;
		}
	}
}
