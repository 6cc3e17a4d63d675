/*
 * Runs one of two follow-up actions for the quick links popup, chosen by kind. Kind 0 opens the
 * favorites list item through the popup's action context. Any other kind starts the settings
 * activity with the page named "Favorite" passed as the selected header. ButtonClickListener posts
 * these onto the popup's anchor view so they run after the popup has closed.
 */
package app.observers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

import actions.ActionContext;
import app.settings.PreferencePage;
import app.settings.SettingsHeaders;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.data.Favorites;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.settings.SettingsActivity;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final QuickLinksPopup popup;

    public DeferredTask(QuickLinksPopup quickLinksPopup, int i) {
        this.kind = i;
        this.popup = quickLinksPopup;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ActionContext actionContext = this.popup.client;
                ListItemType listItemType = Favorites.getMeta();
                // Throws at once if getMeta returns null, so openItem is never given a null item
                // type.
                Intrinsics.checkNotNullExpressionValue(listItemType, "getMeta(...)");
                actionContext.openItem(listItemType);
                return;
            }
            default: {
                // Opens the settings screen at the "Favorite" page.
                Context context = this.popup.context;
                Intent intent = new Intent(context, SettingsActivity.class);
                Bundle bundle = new Bundle();
                Iterator iterator = SettingsHeaders.buildHeaders().iterator();
                Object page;
                // Linear search over the freshly built header list for the first page whose
                // getName equals "Favorite". If no page matches, page ends as null and that null
                // is passed on.
                do {
                    if (!iterator.hasNext()) {
                        page = null;
                        break;
                    }
                    page = iterator.next();
                } while (!Intrinsics.areEqual(((PreferencePage) page).getName(), "Favorite"));
                // The extras are added before startActivity, so the settings activity receives
                // them in its launching intent.
                SettingsHeaders.putSelectedHeaderExtras((PreferencePage) page, intent, bundle);
                context.startActivity(intent);
                return;
            }
        }
    }
}
