/*
 * Dispatches a click according to an action code fixed at construction, casting the single target
 * object to the type that code expects. A target of the wrong type fails with ClassCastException
 * only when the click arrives, not at construction.
 */
package home;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import callbacks.ProviderHolder;
import app.partitions.ToggleClickListener;
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 4 have fixed branches. Any other code treats target as a ProviderHolder.
        switch (action) {
        // The target must be a TagListHolder whose adapter is a HomeFragment, and the same object
        // is passed back as the clicked item holder.
        case 0:
            ((HomeFragment) ((TagListHolder) target).getAdapter()).
                    onItemClicked((HomeItemHolder) target);
            break;

        case 1:
            // The clicked view is forwarded so the activity can tell which density button was
            // pressed.
            ThemeSelectionActivity.onDensityButtonClick((ThemeSelectionActivity) target, view);
            break;

        case 2:
            int noThemeIndex = ThemeSelectionActivity.DEFAULT_VALUE;
            ((BottomSheetBehavior) target).setState(BottomSheetBehavior.STATE_HIDDEN);
            break;

        case 3:
            ((ToggleClickListener) target).invoke(view);
            break;

        case 4:
            ((UpdateVersionActivity) target).updateService.startUpdate();
            break;

        default:
            ProviderHolder provider = (ProviderHolder) target;
            // The provider may be null, in which case the click does nothing; a non-null value
            // that is not a Function0 throws.
            kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) provider.provider;
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
