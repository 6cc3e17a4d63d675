package app.view;

import android.view.View;

/**
 * Told each time a watched view is laid out while it is visible (DelegateLayoutListener in any
 * mode other than 0).
 */
public interface ViewCallback {
    void onViewLaidOut(View view);
}
