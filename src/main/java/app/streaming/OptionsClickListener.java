/*
 * Handles clicks for the streaming fragment, with kind choosing the action. Kind 0 flips the
 * more-options checkable, stores its new state in app settings and refreshes the player options.
 * Any other kind opens SettingsActivity at the settings page named "HttpStreaming".
 */
package app.streaming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import app.config.AppSettings;

import app.settings.PreferencePage;
import app.settings.SettingsHeaders;

import software.pelvivia.android.mpd.settings.SettingsActivity;

import widget.WidgetHelpers;

/**
 * One listener for two views. Kind 0 toggles the extra player options; any other value opens settings
 * at the HttpStreaming page.
 */
public final class OptionsClickListener implements View.OnClickListener {
    public final int kind;
    public final HttpStreamingFragment fragment;

    public OptionsClickListener(HttpStreamingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HttpStreamingFragment fragment;
        switch (kind) {
            default:
                fragment = this.fragment;
                PreferencePage header = null;
                List headers = SettingsHeaders.buildHeaders();
                // The first page named "HttpStreaming" is used; if none matches, header stays null
                // and is still passed to putSelectedHeaderExtras.
                for (Object object : headers) {
                    PreferencePage pref = (PreferencePage) object;
                    if ("HttpStreaming".equals(pref.getName())) {
                        header = pref;
                        break;
                    }
                }
                Intent intent = new Intent(fragment.getContext(), SettingsActivity.class);
                Bundle args = new Bundle();
                SettingsHeaders.putSelectedHeaderExtras(header, intent, args);
                fragment.getContext().startActivity(intent);
                break;

            case 0:
                fragment = this.fragment;

                // The toggle comes first, so both the saved value and the refreshed options
                // reflect the new checked state.
                fragment.mMoreOptionsCheckable.toggle();
                AppSettings settings = WidgetHelpers.getClient();
                settings.setBoolean(settings.keys.moreOptions, fragment.mMoreOptionsCheckable.isChecked());

                fragment.refreshPlayerOptions();
                break;
        }
    }
}
