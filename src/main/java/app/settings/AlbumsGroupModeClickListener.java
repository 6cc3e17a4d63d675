/*
 * Handles a tap in the albums grouping dialog, and what it does depends on the mode fixed at
 * construction. In mode 0, the tapped position is mapped to an AlbumsGroupMode constant. That
 * constant goes to the preference's list adapter and is saved in the app settings. In any other
 * mode, a help page is opened instead.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.config.AlbumsGroupMode;
import app.config.AppSettings;
import app.observers.MultiModeListAdapter;
import app.ui4.UrlOpener;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.settings.AlbumsGroupModePreference;

import widget.WidgetHelpers;

/**
 * Each instance is bound to one preference and one mode, so the dialog can hand out separate
 * listeners for its list items and its help button.
 */
public final class AlbumsGroupModeClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AlbumsGroupModePreference preference;

    public AlbumsGroupModeClickListener(AlbumsGroupModePreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        AlbumsGroupModePreference albumsGroupModePreference = this.preference;
        switch (mode) {
            case 0:
                // The adapter is created lazily here, so the first tap works even if the
                // preference never built one.
                if (albumsGroupModePreference.adapter == null) {
                    albumsGroupModePreference.adapter = new MultiModeListAdapter(albumsGroupModePreference.getContext());
                }
                MultiModeListAdapter multiModeListAdapter = albumsGroupModePreference.adapter;
                multiModeListAdapter.getClass();
                // The position indexes the enum's declaration order, so the dialog items must list
                // the constants in that same order. A position at or beyond the constant count
                // throws ArrayIndexOutOfBoundsException.
                AlbumsGroupMode albumsGroupMode = AlbumsGroupMode.values()[which];
                multiModeListAdapter.mOwner = albumsGroupMode;
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                AppSettings appSettings = WidgetHelpers.getClient();
                Intrinsics.checkNotNullParameter(albumsGroupMode, "mode");
                SharedPreferences.Editor edit = appSettings.prefs.edit();
                String key = appSettings.keys.albumsGroupModeKey;
                // The constant's name is what gets stored, so renaming an enum constant changes
                // the saved string.
                edit.putString(key, albumsGroupMode.name());
                edit.apply();
                // Setting the summary to its own current value makes the preference redraw it
                // after the new mode is saved.
                albumsGroupModePreference.setSummary(albumsGroupModePreference.getSummary());
                return;
            default:
                // This path ignores `which` and opens the URL held in the string resource.
                Context context = albumsGroupModePreference.getContext();
                UrlOpener.openUrl(context, context.getString(R.string.albums_group_mode_help_url));
                return;
        }
    }
}
