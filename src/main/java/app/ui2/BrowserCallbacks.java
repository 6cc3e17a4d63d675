package app.ui2;

import android.view.View;

import app.status.AppStatusManager;
import app.status.StatusMessageType;

/**
 * Operations a browsing screen's host provides: navigation, keyboard, status messages, tab
 * selection and registration of action callbacks.
 */
public interface BrowserCallbacks {
    void onBackPressed();

    void hideKeyboard();

    void onRefresh();

    /**
     * Message with type and text
     *
     * @param type - message type
     * @param text - message text
     */
    void showMessage(StatusMessageType type, String text);

    /**
     * Formatted message with type
     *
     * @param type  - message type
     * @param fId   - message format id
     * @param param - message parameters
     */
    void showFormatted(StatusMessageType type, int fId, Object... param);

    void onCancel();

    AppStatusManager getActionBarState();

    /**
     * An added callback stays registered until it is passed to removeCallback.
     */
    void addCallback(ActionCallback callback);

    void removeCallback(ActionCallback callback);

    /**
     * Open software keyboard to enter text to given view
     *
     * @param view - recipient for user input
     */
    void showSoftKeyboard(View view);

    void onTabSelected(int page);
}
