/*
 * When the quick links PopupWindow is dismissed, resets the owning popup's state to 0 through
 * setState.
 */
package app.observers;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final QuickLinksPopup owner;

    public PopupDismissListener(QuickLinksPopup quickLinksPopup) {
        this.owner = quickLinksPopup;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.owner.setState(0);
    }
}
