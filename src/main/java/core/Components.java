package core;

import android.content.Context;

import app.config.AppSettings;
import widget.WidgetHelpers;

/**
 * The application's components as code outside a context reaches them: the application context
 * and the settings. Valid once the application was created.
 */
public final class Components {
    private static final Components APP = new Components();

    private Components() {
    }

    public static Components app() {
        return APP;
    }

    public static AppSettings config() {
        return WidgetHelpers.getSettings();
    }

    public Context getContext() {
        return WidgetHelpers.getContext();
    }
}
